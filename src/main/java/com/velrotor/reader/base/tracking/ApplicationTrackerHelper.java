/*
 * Process-wide singleton that turns start and stop calls into tracking events. It counts
 * outstanding starts and reports to TrackingUtilities after TRACKING_DELAY on a Handler. A start
 * cancels any stop still pending, so a stop followed by a start within the delay produces no stop
 * event. It also keeps the last tracked app version code in preferences, to flag the first run and
 * version changes.
 */
package com.velrotor.reader.base.tracking;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

public class ApplicationTrackerHelper {

    private static final String TAG = "ApplicationTrackerHelper";

    private static ApplicationTrackerHelper instance;

    /**
     * Delay in milliseconds, used for both start and stop reports.
     */
    public final static int TRACKING_DELAY = 2000;

    private final Handler mHandler;

    // Number of starts not yet matched by a stop
    private volatile int mCounter = 0;
    private Runnable mStopTrackingRunnable;
    /**
     * Stays 0 until a version has been tracked, which is how applicationStarted spots the first
     * run.
     */
    private int mLatestTrackedVersionCode;

    private ApplicationTrackerHelper() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread needs one; all posted reports run there.
        mHandler = new Handler();
        mLatestTrackedVersionCode = ReaderPreferenceUtilities.getPreferencesInt("latest_tracked_version_code", 0);
    }

    public static ApplicationTrackerHelper getInstance() {
        if (instance == null) {
            synchronized (ApplicationTrackerHelper.class) {
                if (instance == null) {
                    instance = new ApplicationTrackerHelper();
                }
            }
        }
        return instance;
    }

    public void applicationDestroyed() {
        // Destroy is reported at once, with no delay, and only when no start is outstanding.
        if (!isRunning()) {
            mCounter = 0;
            TrackingUtilities.INSTANCE.applicationDestroyed();
        }
    }

    public void applicationStarted(final AbstractTracker.StartingMethods startingMethod) {
        // Read before the stored version is updated; for example, stored 0 and installed 42 gives
        // firstTracking and versionChanged both true, while stored 41 gives only versionChanged.
        final boolean firstTracking = mLatestTrackedVersionCode == 0;
        int versionCode = 0;
        try {
            versionCode = ContextHolder.Companion.getInstance().context.getPackageManager().getPackageInfo(ContextHolder.Companion.getInstance().context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionCode stays 0.
            e.printStackTrace();
        }
        final boolean versionChanged = mLatestTrackedVersionCode != versionCode;
        if (versionChanged) {
            ReaderPreferenceUtilities.applyPreferenceValue("latest_tracked_version_code", versionCode);
            mLatestTrackedVersionCode = versionCode;
        }
        mCounter++;
        if(mStopTrackingRunnable != null) {
            // Cancels a stop queued by applicationStopped; the start report is posted anew each
            // time and never stored, so it cannot be cancelled.
            mHandler.removeCallbacks(mStopTrackingRunnable);
        }
        mHandler.postDelayed(() -> TrackingUtilities.INSTANCE.applicationStarted(firstTracking, startingMethod, versionChanged), TRACKING_DELAY);
    }

    public void applicationStopped() {
        mCounter--;
        if(!isRunning()) {
            // Clamps the counter when stops outnumber starts; for example, one start and two stops
            // leaves 0, not -1.
            mCounter = 0;
            // delay stop tracking, so a start shortly after can still cancel it
            if(mStopTrackingRunnable != null) {
                mHandler.removeCallbacks(mStopTrackingRunnable);
            }
            mStopTrackingRunnable = TrackingUtilities.INSTANCE::applicationStopped;
            mHandler.postDelayed(mStopTrackingRunnable, TRACKING_DELAY);
        }
    }

    public boolean isRunning() {
        return mCounter > 0;
    }
}
