// Stand-in for Appolica's interactive info window MapInfoWindowFragment (no registry serves it): the
// map fragment stand-in with a container over the map for the windows of its InfoWindowManager.
package com.appolica.interactiveinfowindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.google.android.gms.maps.SupportMapFragment;

public class MapInfoWindowFragment extends SupportMapFragment {
    private InfoWindowManager infoWindowManager;

    public InfoWindowManager infoWindowManager() {
        if (infoWindowManager == null) infoWindowManager = new InfoWindowManager(getChildFragmentManager());
        return infoWindowManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        FrameLayout windowContainer = new FrameLayout(inflater.getContext());
        windowContainer.setId(View.generateViewId());
        windowContainer.setVisibility(View.GONE);
        root.addView(windowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindowManager().onParentViewCreated(windowContainer);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapAsync(infoWindowManager()::onMapReady);
    }
}
