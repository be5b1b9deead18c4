// Stand-in for Play services' com.google.android.gms.maps.OnMapReadyCallback (no registry serves the
// Android library).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
