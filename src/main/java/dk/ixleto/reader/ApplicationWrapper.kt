/*
 * Application startup: after the base setup it initializes SpidClient, installs a lambda that adds
 * two trackers, and runs tracker setup only when the tracking preference is on. It then schedules
 * a daily AudioFileCleanupWorker job. registerAuthProvider picks the auth provider from a debug
 * preference.
 */
package dk.ixleto.reader

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.BaseApplication
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.Application
import com.velrotor.reader.base.audio.AudioFileCleanupWorker
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.spid.SPiDAuthenticate
import com.velrotor.reader.spid.SpidClient
import java.util.concurrent.TimeUnit

open class ApplicationWrapper : BaseApplication() {
    lateinit var moduleFactory: VLModuleFactory
    lateinit var tabBarItemFactory: TabBarItemFactory

    override fun onCreate() {
        super.onCreate()
        SpidClient.initSpidClient(Application.getAppContext())
        // The assignment stores a lambda rather than adding trackers now. It is set before
        // setupTrackers runs, so the two trackers are only added when something invokes the
        // lambda.
        TrackingUtilities.registerTrackers = {
            TrackingUtilities.addTracker(LinkPulseTracker.instance)
            TrackingUtilities.addTracker(PulseAnalyticsTracker.create())
        }
        if (AppPrefs.instance().trackingEnabled) {
            TrackingUtilities.setupTrackers(this)
        }
        // With KEEP, an existing job with this unique name is left as it is. Enqueuing on every
        // start therefore does not replace or reset the one-day schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            AUDIO_CLEANUP_WORK, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(AudioFileCleanupWorker::class.java, 1, TimeUnit.DAYS).build()
        )
    }

    override fun registerAuthProvider() {
        // "DEFAULT" and "VELROTOR" both install SPiDAuthenticate. Any other value leaves the
        // manager's provider untouched.
        when (DebugPrefsUtil.getAuthProvider()) {
            "DEFAULT",
            "VELROTOR" -> authenticateManager.setAuthProvider(SPiDAuthenticate())
            else -> Unit
        }
    }

    companion object {
        /**
         * WorkManager identifies the periodic job by this name. A different name would schedule a
         * second job next to one already enqueued under this name.
         */
        const val AUDIO_CLEANUP_WORK = "AudioFileCleanupWorker"
    }
}
