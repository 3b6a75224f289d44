/*
 * Checks that tracking calls reach the registered trackers with the right timing, filtering and
 * durations. A recording tracker turns each callback into a short string. Time moves only when
 * Robolectric's main looper is idled, so every delayed start, stop or engagement interval is
 * advanced by hand through advance. setUp must run in the order shown: settle the app-wide
 * start/stop helper, drop its singleton, then register the recorder. tearDown clears all trackers,
 * so the next test starts with none.
 */
package com.velrotor.reader.base.tracking

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrackingUtilitiesTest {

    /**
     * Records each callback as a one-line string, so a test can compare the whole sequence against
     * a single list.
     */
    private class RecordingTracker : AbstractTracker() {
        val events = mutableListOf<String>()
        override fun applicationStarted(coldBoot: Boolean, startingMethod: StartingMethods, newSession: Boolean) {
            events += "started $coldBoot $startingMethod"
        }
        override fun applicationStopped(time: Long) {
            events += "stopped"
        }
        override fun trackScreen(screenName: String) {
            events += "screen $screenName"
        }
        override fun trackPublicationOpening(catalog: Catalog?, trackingSource: String) {
            events += "opened ${catalog?.catalog} $trackingSource"
        }
        override fun trackEngagementStop(source: String?, catalog: Catalog?, article: Article, zoomMethod: ZoomMethod, duration: Long) {
            // Integer division drops the milliseconds, so 40999 ms is logged as 40s.
            events += "read ${article.refID} $source ${duration / 1000}s"
        }
    }

    private val tracker = RecordingTracker()
    private val catalog = Catalog("acme", 42, 1L, "acme/daily", "Daily", "2026-03-05", 24, 1, 1, 800, 1200)

    /**
     * Builds an article that differs only by refId, the value the recorder logs for reading
     * events.
     */
    private fun article(refId: String) = Article("acme", 42, "1", refId, 1L, null, 1, "2026-03-05", null, null,
        null, "Title", null, null, null, null, false, null, null, null, null, null, null, null, null, null, null)

    /**
     * Runs every main-looper task due within the given seconds, moving the Robolectric clock
     * forward so posted delays expire.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Before
    fun setUp() {
        ContextHolder(RuntimeEnvironment.getApplication())
        // Screens of earlier tests may have left the app in the foreground.
        ApplicationTrackerHelper.getInstance().apply { while (isRunning) applicationStopped() }
        // Lets the stops queued by the loop above fire now; otherwise they would fire during a
        // test's own advance and log a stray stop on the recorder.
        advance(3)
        // As in a new process, the helper reads the last tracked version from the fresh preferences again.
        ApplicationTrackerHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Registered last, so nothing emitted while the helper is being settled is recorded.
        TrackingUtilities.addTracker(tracker)
    }

    @After
    fun tearDown() = TrackingUtilities.clear()

    @Test
    fun applicationStartAndStopReachTheTrackerAfterTheDelay() {
        val helper = ApplicationTrackerHelper.getInstance()
        helper.applicationStarted(AbstractTracker.StartingMethods.User)
        // The start is not delivered at once: the list stays empty until the looper is advanced.
        assertEquals(emptyList<String>(), tracker.events)
        advance(2)
        helper.applicationStopped()
        // A start within the delay cancels the pending stop.
        helper.applicationStarted(AbstractTracker.StartingMethods.User)
        advance(3)
        helper.applicationStopped()
        advance(3)
        // The first start is reported as a cold boot (true). The second start came within the stop
        // delay and is reported as warm (false). Only the final stop, left to run out, is
        // reported.
        assertEquals(listOf("started true User", "started false User", "stopped"), tracker.events)
    }

    @Test
    fun theProcessComingToTheForegroundAndGoingToTheBackgroundStartsAndStopsTheTrackers() {
        val watcher = Application.getForegroundBackgroundWatcher()
        watcher.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START)
        advance(3)
        watcher.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)
        advance(3)
        // Only the first word is compared, so the cold-boot flag and the starting method play no
        // part here.
        assertEquals(listOf("started", "stopped"), tracker.events.map { it.substringBefore(' ') })
    }

    @Test
    fun disabledOrClearedTrackersGetNothingUntilSetUpAgain() {
        // A null source is reported as Other, as the expected first entry shows.
        SpreadTrackerHelper.getInstance(catalog).trackPublicationOpening(null)
        tracker.enableTracking(false)
        TrackingUtilities.trackScreenOpening("Splash")
        TrackingUtilities.clear()
        TrackingUtilities.trackScreenOpening("Article")
        TrackingUtilities.setupTrackers(RuntimeEnvironment.getApplication())
        TrackingUtilities.trackScreenOpening("Videos")
        // Disabling the recorder drops Splash and clearing the trackers drops Article, yet after
        // setupTrackers the same recorder receives Videos.
        assertEquals(listOf("opened 42 Other", "screen Videos"), tracker.events)
    }

    @Test
    fun readingTimeLeavesOutIdleTimeAndEndsAtTheNextArticle() {
        TrackingUtilities.trackEngagementStart("Bookmarks", catalog, article("a1"), AbstractTracker.ZoomMethod.Click)
        advance(10)
        // Resetting the timer after 10 s of reading starts the idle interval. Of the following 100
        // s only 30 s are credited, so a1 totals 10 + 30 = 40 s.
        TrackingUtilities.getEngagementDurationHandler()!!.resetEngagementTimer()
        advance(100) // idle: counts as 30 s at most
        // Starting the next article ends a1's reading and reports it under a1's own source.
        TrackingUtilities.trackEngagementStart("Article View", catalog, article("a2"), AbstractTracker.ZoomMethod.Click)
        advance(5)
        TrackingUtilities.trackEngagementStop(null)
        TrackingUtilities.trackEngagementStop(article("a2"))
        // The two stop calls give exactly one report for a2: 5 s under the source it was started
        // with.
        assertEquals(listOf("read a1 Bookmarks 40s", "read a2 Article View 5s"), tracker.events)
    }
}
