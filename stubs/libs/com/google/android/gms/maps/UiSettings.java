// Stand-in for Play services' com.google.android.gms.maps.UiSettings (no registry serves the Android
// library): the stand-in map draws no compass; the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
