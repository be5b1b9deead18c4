// Stand-in for com.google.firebase.iid.InstanceIdResult (no registry serves the Android SDK).
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
