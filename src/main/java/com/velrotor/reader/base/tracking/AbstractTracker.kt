package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Section

/**
 * One analytics back end. [TrackingUtilities] hands every event to each registered tracker; a tracker
 * overrides the events it reports and leaves the rest as they are (they do nothing).
 */
abstract class AbstractTracker {

    /** How the application was brought to the foreground. */
    enum class StartingMethods { User }

    enum class LoginMethod(val text: String) { SPID("SPiD") }

    /** What was shared or bookmarked. */
    enum class Type { Article, RSS }

    enum class SharingTarget { Facebook, Twitter, LinkedIn, SMS, GooglePlus, Mail, Unknown }

    /** Where a search ran or a bookmark was kept. */
    enum class Action(val text: String) {
        Local("Local"),
        Archive("Archive"),
        Current("Current"),
        Cloud("Cloud")
    }

    enum class ZoomMethod { Click }

    /** False after the user turned tracking off; [TrackingUtilities] then passes it nothing. */
    var isTrackingEnabled: Boolean = true
        private set

    open fun enableTracking(enabled: Boolean) {
        isTrackingEnabled = enabled
    }

    /** One line about this tracker for the version screen. */
    open val trackerClassInformation: String
        get() = javaClass.name

    open fun applicationStarted(coldBoot: Boolean, startingMethod: StartingMethods, newSession: Boolean) {}

    /** The application went to the background after [time] ms in the foreground. */
    open fun applicationStopped(time: Long) {}

    open fun applicationDestroyed() {}

    open fun userLoginChanged() {}

    open fun trackLogin(provisionalItem: ProvisionalKt.ProvisionalItem?, loginMethod: LoginMethod, successful: Boolean) {}

    open fun trackScreen(screenName: String) {}

    open fun trackModuleInteraction(action: String, moduleType: String) {}

    open fun trackSearch(catalog: Catalog?, query: String, action: Action, results: Int) {}

    open fun trackPublicationOpening(catalog: Catalog?, trackingSource: String) {}

    /** The publication was closed after [duration] ms. */
    open fun trackPublicationClosed(catalog: Catalog?, duration: Long) {}

    open fun trackPage(catalog: Catalog?, section: Section?, page: Int) {}

    open fun trackPageClosed(catalog: Catalog?, section: Section?, page: Int, duration: Long) {}

    open fun trackDownload(catalog: Catalog, reason: String, isFreePublication: Boolean) {}

    open fun trackDeletePublication(catalog: Catalog?, automatic: Boolean) {}

    open fun trackEngagementStart(source: String?, catalog: Catalog?, article: Article, zoomMethod: ZoomMethod) {}

    /** The reader left [article] after [duration] ms of engaged reading. */
    open fun trackEngagementStop(source: String?, catalog: Catalog?, article: Article, zoomMethod: ZoomMethod, duration: Long) {}

    open fun trackRss(rss: FullRSS) {}

    open fun trackRssLinkOpened(rss: FullRSS) {}

    open fun trackSharing(catalog: Catalog?, article: Article?, rss: FullRSS?, type: Type?, target: SharingTarget) {}

    open fun trackBookmarkedArticle(catalog: Catalog?, article: Article, type: Type, action: String) {}
}
