/*
 * Plays one video fullscreen in an activity that hosts the YouTube player, starting at a position
 * passed in the launch intent. onCreate reads the video id and start time and begins asynchronous
 * player initialization with the API key; onInitializationSuccess keeps the player and loads the
 * video. Pressing back and leaving fullscreen both go through finishWithResult, which hands the
 * current position and play state back to the caller and releases the player. Resume, pause and
 * destroy forward to the app tracker.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.utilities.ApplicationTrackerHelper;

public class YoutubeDialogActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    private String videoId;
    /**
     * Start position in milliseconds, passed to loadVideo; 0 if the extra is absent.
     */
    private int timestamp;
    private YouTubePlayer player;
    private AppResources resources;

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        // player is null until initialization succeeds, and then the result carries no extras.
        if (player != null) {
            // The position is returned under the same key that was read as the start time in
            // onCreate.
            returnIntent.putExtra("YOUTUBE_TIMESTAMP_DIALOG", player.getCurrentTimeMillis());
            returnIntent.putExtra("YOUTUBE_VIDEO_PLAYING_STATE", player.isPlaying());
            // Release comes after reading the position and play state, since the player cannot be
            // queried once released.
            player.release();
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = ContextHolder.Companion.getInstance().appResources;

        // Remove the title bar from the dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.youtube_dialog);

        // Hide transition animation
        overridePendingTransition(0,0);

        Bundle bundle = getIntent().getExtras();
        videoId = bundle.getString("YOUTUBE_VIDEO_ID_DIALOG");
        timestamp = bundle.getInt("YOUTUBE_TIMESTAMP_DIALOG");

        String googleDeveloperApiKey = resources.getString(R.string.google_developer_api_key);
        YouTubePlayerView mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        // Initialization is asynchronous and reports back through one of the two listener
        // callbacks below.
        mYouTubePlayerView.initialize(googleDeveloperApiKey, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Lets the user resolve the problem through the library's dialog; 1 is the request
            // code.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, resources.getFormattedString(R.string.session_livestream_error_init, result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // The player is only shown fullscreen, so leaving fullscreen closes the activity with a
        // result.
        if (!isFullscreen) {
            finishWithResult();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;

        /** Configure the player and add the fullscreen listener **/
        player.setFullscreen(true);
        player.setOnFullscreenListener(this);
        // The player takes over the system UI while it is fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

        /** Start buffering **/
        if (TextUtils.isEmpty(videoId) == false) {
            player.loadVideo(videoId, timestamp);
        }
    }


    /**
     * Tracking
     */
    @Override
    protected void onPause() {
        super.onPause();
        ApplicationTrackerHelper.getInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationTrackerHelper.getInstance().startTracking(AbstractTracker.StartingMethods.User);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationTrackerHelper.getInstance().stopTrackingNow();
    }
}
