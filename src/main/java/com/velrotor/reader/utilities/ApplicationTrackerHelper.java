/*
 * Keeps one process-wide count of running starts to decide when the app counts as started or
 * stopped for tracking. startTracking compares the stored version code with the current one to
 * flag a first start or a new version, then reports the start after two seconds. onStop schedules
 * a stop report two seconds after the count reaches zero, and a startTracking call inside that
 * window cancels it. stopTrackingNow reports the stop at once, but only while no start is
 * outstanding.
 */
package com.velrotor.reader.utilities;

import android.os.Handler;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;

public class ApplicationTrackerHelper {

    // Singleton
    private static ApplicationTrackerHelper instance = null;
    /**
     * Counts startTracking calls not yet matched by onStop; onStop resets it to 0 whenever it is
     * not positive.
     */
    private volatile int activeCount = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, and
     * both delayed reports run on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable pendingStopTask;

    private int trackedVersionCode;

    private ApplicationTrackerHelper() {
        trackedVersionCode = ReaderPreferenceUtilities
                .getInt("latest_tracked_version_code", 0);
    }

    public static ApplicationTrackerHelper getInstance() {
        if (instance == null) {
            synchronized(ApplicationTrackerHelper.class) {
                if (instance == null) {
                    instance = new ApplicationTrackerHelper();
                }
            }
        }
        return instance;
    }

    public void startTracking(final AbstractTracker.StartingMethods startingMethods) {
        // Zero is the preference default, so it means nothing was stored yet: stored 0 with
        // current 57 gives first start and new version both true, while stored 57 with current 57
        // gives both false.
        final boolean isFirstStart = trackedVersionCode == 0;
        final int currentVersionCode = Application.getVersionCode();
        final boolean isNewVersion = trackedVersionCode != currentVersionCode;

        // Both flags are captured before this update, so only the first call in a process with a
        // changed version reports it as new.
        if (isNewVersion) {
            ReaderPreferenceUtilities.putInt("latest_tracked_version_code", currentVersionCode);
            trackedVersionCode = currentVersionCode;
        }

        activeCount++;

        // Cancel a stop that is still pending
        if (pendingStopTask != null) {
            // Drops a stop that onStop scheduled less than two seconds ago, so a quick stop
            // followed by a start sends no stop report; the start report is still posted.
            handler.removeCallbacks(pendingStopTask);
        }

        // Fire the start tracking after a delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrackingUtilities.INSTANCE.trackApplicationStart(isFirstStart, startingMethods, isNewVersion);
            }
        }, 2000L);
    }

    public void onStop() {
        activeCount--;

        if(!isActive()) {
            // Extra onStop calls could push the count below zero; clamping it to 0 lets the next
            // startTracking bring it back to 1.
            activeCount = 0;

            // Cancel a stop that is still pending
            if (pendingStopTask != null) {
                handler.removeCallbacks(pendingStopTask);
            }

            // Any earlier pending stop is removed first, so only one delayed stop report is ever
            // queued.
            pendingStopTask = new Runnable() {
                @Override
                public void run() {
                    TrackingUtilities.INSTANCE.trackApplicationStop();
                }
            };

            handler.postDelayed(pendingStopTask, 2000L);
        }
    }

    public boolean isActive() {
        return activeCount > 0;
    }

    public void stopTrackingNow() {
        // Already queued delayed stop reports are left in place and still fire later.
        if(!isActive()) {
            activeCount = 0;
            TrackingUtilities.INSTANCE.trackApplicationStopNow();
        }
    }

}
