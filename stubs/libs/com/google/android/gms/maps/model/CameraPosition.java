// Stand-in for Play services' com.google.android.gms.maps.model.CameraPosition (no registry serves the
// Android library): the point the camera looks at and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
