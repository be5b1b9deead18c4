// Stand-in for Play services' com.google.android.gms.maps.CameraUpdateFactory (no registry serves the
// Android library). newLatLngBounds centres the box and picks the largest zoom at which it fits the
// given size less the padding, in the Web Mercator projection that Projection also uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, density) -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, density) -> new CameraPosition(latLng, Projection.clampZoom(zoom)));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> {
            double left = Projection.x(bounds.southwest.longitude);
            double right = Projection.x(bounds.northeast.longitude);
            if (right < left) right += 1;
            double top = Projection.y(bounds.northeast.latitude);
            double bottom = Projection.y(bounds.southwest.latitude);
            LatLng centre = new LatLng(Projection.lat((top + bottom) / 2), Projection.lng((left + right) / 2));
            double worldAtZoom0 = Projection.worldSize(0, density);
            double fitWidth = Math.max(1, width - 2 * padding) / ((right - left) * worldAtZoom0);
            double fitHeight = Math.max(1, height - 2 * padding) / ((bottom - top) * worldAtZoom0);
            double zoom = Math.log(Math.min(fitWidth, fitHeight)) / Math.log(2);
            return new CameraPosition(centre, Projection.clampZoom((float) Math.min(zoom, Projection.MAX_ZOOM)));
        });
    }
}
