// Stand-in for Play services' com.google.android.gms.location.LocationServices (no registry serves
// the Android library): hands out the geofencing stand-in.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
