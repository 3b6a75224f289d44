// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
// the view that initialises a player; here it hands out a local player at once.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is answered at once, inside this call, and only a null or empty key fails. The
     * real view answers later through the YouTube app's service.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        listener.onInitializationSuccess(this, new LocalPlayer(), false);
    }

    private static final class LocalPlayer implements YouTubePlayer {
        private String videoId;
        private int position;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.position = timeMillis;
        }

        @Override
        public int getCurrentTimeMillis() {
            return position;
        }

        @Override
        public boolean isPlaying() {
            return videoId != null;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            this.fullscreenListener = listener;
        }

        @Override
        public void release() {
            videoId = null;
        }
    }
}
