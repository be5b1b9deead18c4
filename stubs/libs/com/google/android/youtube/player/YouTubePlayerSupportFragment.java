// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (no registry serves it,
// and the player needs the YouTube app's service, which no machine here has). Initialization always
// reports SERVICE_MISSING, once the fragment's view exists, so the caller's fallback runs.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (getView() != null) reportFailure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportFailure();
    }

    private void reportFailure() {
        if (listener == null) return;
        YouTubePlayer.OnInitializedListener pending = listener;
        listener = null;
        pending.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
