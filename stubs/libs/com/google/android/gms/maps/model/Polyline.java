// Stand-in for Play services' com.google.android.gms.maps.model.Polyline (no registry serves the
// Android library): a line added to a GoogleMap stand-in, which draws it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        this.points = options.getPoints();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
