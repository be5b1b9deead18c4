// Stand-in for Appolica's interactive info window InfoWindowManager (no registry serves it): shows an
// InfoWindow's fragment, live and touchable, in a container over the map, its bottom centre placed
// at the marker's screen point plus the window's offset, and re-placed when the camera settles. It
// takes the map's camera idle callback and hands it on to the listener set here. setHideOnFling is
// kept: the stand-in map has no fling gesture to hide on.
package com.appolica.interactiveinfowindow;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;

public class InfoWindowManager {
    private final FragmentManager fragmentManager;
    private ViewGroup container;
    private GoogleMap map;
    private InfoWindow current;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private boolean hideOnFling;

    public InfoWindowManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Called by MapInfoWindowFragment with the view the windows are shown in. */
    public void onParentViewCreated(ViewGroup container) {
        this.container = container;
        container.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
    }

    /** Called by MapInfoWindowFragment once its map is ready. */
    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setOnCameraIdleListener(() -> {
            place();
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public void setHideOnFling(boolean hideOnFling) {
        this.hideOnFling = hideOnFling;
    }

    public void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Hides the window when its marker's window is showing, else shows it in place of any other. */
    public void toggle(InfoWindow infoWindow, boolean animated) {
        if (current != null && current.getMarker() == infoWindow.getMarker()) {
            hide();
        } else {
            show(infoWindow);
        }
    }

    private void show(InfoWindow infoWindow) {
        current = infoWindow;
        fragmentManager.beginTransaction().replace(container.getId(), infoWindow.getWindowFragment()).commitNow();
        container.setVisibility(View.VISIBLE);
        place();
    }

    private void hide() {
        fragmentManager.beginTransaction().remove(current.getWindowFragment()).commitNow();
        container.setVisibility(View.GONE);
        current = null;
    }

    private void place() {
        if (current == null || map == null || container == null) return;
        Point point = map.getProjection().toScreenLocation(current.getMarker().getPosition());
        InfoWindow.MarkerSpecification spec = current.getMarkerSpec();
        container.setTranslationX(point.x + spec.getOffsetX() - container.getWidth() / 2f);
        container.setTranslationY(point.y - spec.getOffsetY() - container.getHeight());
    }
}
