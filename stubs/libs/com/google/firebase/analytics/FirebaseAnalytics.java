// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (no registry serves the Android SDK,
// and no analytics server reaches this machine): logEvent keeps each event, its name and a copy of
// its parameters, in the static list LOGGED_EVENTS, in the order logged, for anyone to inspect.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED_EVENTS.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
