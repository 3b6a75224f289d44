package com.velrotor.reader.base.tracking

import android.content.Context
import android.os.SystemClock
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.utils.L
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one entry point of tracking: every call is handed to each registered tracker that has tracking
 * enabled. [setupTrackers] registers the application's trackers through [registerTrackers] once the user
 * allows tracking (at start, or when the user allows it); [clear] drops them when the user turns tracking
 * off and [setupTrackers] brings them back.
 */
object TrackingUtilities {

    private const val TAG = "TrackingUtilities"

    /** Every tracker the application registered, active or not. */
    private val registeredTrackers = CopyOnWriteArrayList<AbstractTracker>()

    private val trackers = CopyOnWriteArrayList<AbstractTracker>()

    private var engagementDurationHandler: EngagementDurationHandler? = null

    private var foregroundSince = 0L

    val instance: TrackingUtilities
        get() = this

    fun addTracker(tracker: AbstractTracker) {
        registeredTrackers.addIfAbsent(tracker)
        trackers.addIfAbsent(tracker)
    }

    /** Makes [tracker] the only active tracker. */
    fun setTracker(tracker: AbstractTracker) {
        trackers.clear()
        addTracker(tracker)
    }

    fun getTrackers(): List<AbstractTracker> = trackers.toList()

    /** Registers the application's trackers, the first time [setupTrackers] runs; the application sets it. */
    var registerTrackers: (() -> Unit)? = null

    /** Activates, with tracking enabled, every tracker the application registered (registering them the first time). */
    fun setupTrackers(context: Context) {
        registerTrackers?.invoke()
        registerTrackers = null
        for (tracker in registeredTrackers) {
            tracker.enableTracking(true)
            trackers.addIfAbsent(tracker)
        }
        L.d(TAG, "Trackers set up in ${context.packageName}: ${trackers.size}")
    }

    fun clear() {
        trackers.clear()
        engagementDurationHandler = null
    }

    fun clearTrackers() = clear()

    private inline fun dispatch(event: (AbstractTracker) -> Unit) {
        for (tracker in trackers) {
            if (!tracker.isTrackingEnabled) continue
            try {
                event(tracker)
            } catch (e: RuntimeException) {
                L.e(TAG, "Tracker ${tracker.javaClass.simpleName} failed", e)
            }
        }
    }

    // Application life cycle

    fun applicationStarted(firstStart: Boolean, startingMethod: AbstractTracker.StartingMethods, versionChanged: Boolean) {
        foregroundSince = SystemClock.elapsedRealtime()
        dispatch { it.applicationStarted(firstStart, startingMethod, versionChanged) }
    }

    fun applicationStopped() {
        val time = if (foregroundSince > 0) SystemClock.elapsedRealtime() - foregroundSince else 0L
        foregroundSince = 0L
        dispatch { it.applicationStopped(time) }
    }

    fun applicationDestroyed() = dispatch { it.applicationDestroyed() }

    fun trackApplicationStart(firstStart: Boolean, startingMethod: AbstractTracker.StartingMethods, versionChanged: Boolean) =
        applicationStarted(firstStart, startingMethod, versionChanged)

    fun trackApplicationStop() = applicationStopped()

    fun trackApplicationStopNow() = applicationStopped()

    // User

    fun userLoginChanged() = dispatch { it.userLoginChanged() }

    fun trackLogin(provisionalItem: ProvisionalKt.ProvisionalItem?, loginMethod: AbstractTracker.LoginMethod, successful: Boolean) =
        dispatch { it.trackLogin(provisionalItem, loginMethod, successful) }

    /** A login with stored credentials (user name, subscription number or voucher) changed the user. */
    fun trackLogin() = userLoginChanged()

    // Screens

    fun trackScreen(screenName: String) = dispatch { it.trackScreen(screenName) }

    fun trackScreenOpening(screenName: String) = trackScreen(screenName)

    fun trackScreenView(screenName: String) = trackScreen(screenName)

    fun trackPageView(screenName: String) = trackScreen(screenName)

    fun track(screenName: String) = trackScreen(screenName)

    fun trackingModuleInteraction(action: String, moduleType: String) =
        dispatch { it.trackModuleInteraction(action, moduleType) }

    fun trackSearch(catalog: Catalog?, query: String, action: AbstractTracker.Action, results: Int) =
        dispatch { it.trackSearch(catalog, query, action, results) }

    // Publications

    fun trackPublicationOpening(catalog: Catalog?, trackingSource: String) =
        dispatch { it.trackPublicationOpening(catalog, trackingSource) }

    fun trackPublicationClosed(catalog: Catalog?, duration: Long) = dispatch { it.trackPublicationClosed(catalog, duration) }

    fun trackDeletePublication(catalog: Catalog?, automatic: Boolean) =
        dispatch { it.trackDeletePublication(catalog, automatic) }

    fun trackCatalogDeleted(catalog: Catalog?, automatic: Boolean) = trackDeletePublication(catalog, automatic)

    /** [page] of [catalog] (in [section], where it has one) came into view. */
    fun trackPage(catalog: Catalog?, section: Section?, page: Int) = dispatch { it.trackPage(catalog, section, page) }

    /** [page] left the view after [duration] ms. */
    fun trackPageClosed(catalog: Catalog?, section: Section?, page: Int, duration: Long) =
        dispatch { it.trackPageClosed(catalog, section, page, duration) }

    // Articles

    fun getEngagementDurationHandler(): EngagementDurationHandler? = engagementDurationHandler

    /** Starts timing the reading of [article]; a reading still timed is stopped first. */
    fun trackEngagementStart(source: String?, catalog: Catalog?, article: Article, zoomMethod: AbstractTracker.ZoomMethod) {
        engagementDurationHandler?.let { trackEngagementStop(it.article) }
        engagementDurationHandler = EngagementDurationHandler(source, catalog, article, zoomMethod)
        dispatch { it.trackEngagementStart(source, catalog, article, zoomMethod) }
    }

    /** Ends the timed reading with its engaged time; [article] null means the one that was started. */
    fun trackEngagementStop(article: Article?) {
        val handler = engagementDurationHandler ?: return
        engagementDurationHandler = null
        val duration = handler.engagedDuration()
        dispatch { it.trackEngagementStop(handler.source, handler.catalog, article ?: handler.article, handler.zoomMethod, duration) }
    }

    fun trackBookmarkedArticle(catalog: Catalog?, article: Article, type: AbstractTracker.Type, action: String) =
        dispatch { it.trackBookmarkedArticle(catalog, article, type, action) }

    fun trackSharing(catalog: Catalog?, article: Article?, rss: FullRSS?, type: AbstractTracker.Type?, target: AbstractTracker.SharingTarget) =
        dispatch { it.trackSharing(catalog, article, rss, type, target) }

    fun trackShare(catalog: Catalog?, article: Article?, rss: FullRSS?, type: AbstractTracker.Type?, target: AbstractTracker.SharingTarget) =
        trackSharing(catalog, article, rss, type, target)

    // RSS

    fun trackRss(rss: FullRSS) = dispatch { it.trackRss(rss) }

    fun trackRSS(rss: FullRSS) = trackRss(rss)

    fun trackRssOpened(rss: FullRSS) = trackRss(rss)

    fun trackRssLinkOpened(rss: FullRSS) = dispatch { it.trackRssLinkOpened(rss) }

    /**
     * Times the engaged reading of one article: the time between two user interactions counts up to
     * [INACTIVITY_LIMIT_MS], so a reader who leaves the screen on is not counted as reading.
     */
    class EngagementDurationHandler internal constructor(
        val source: String?,
        val catalog: Catalog?,
        val article: Article,
        val zoomMethod: AbstractTracker.ZoomMethod
    ) {
        private var engaged = 0L
        private var lastInteraction = SystemClock.elapsedRealtime()

        @Synchronized
        fun onUserInteraction() {
            val now = SystemClock.elapsedRealtime()
            engaged += minOf(now - lastInteraction, INACTIVITY_LIMIT_MS)
            lastInteraction = now
        }

        fun resetEngagementTimer() = onUserInteraction()

        /** Engaged ms so far. */
        @Synchronized
        fun engagedDuration(): Long = engaged + minOf(SystemClock.elapsedRealtime() - lastInteraction, INACTIVITY_LIMIT_MS)

        companion object {
            const val INACTIVITY_LIMIT_MS = 30_000L
        }
    }
}
