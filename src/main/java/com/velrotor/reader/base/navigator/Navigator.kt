/*
 * Each public method builds an explicit Intent for one screen class name and adds extras that the
 * target reads by string key. It then passes the Intent to start, which launches it from the held
 * context. Both intentFor and start add FLAG_ACTIVITY_NEW_TASK, so intents built by the caller get
 * it too. The two catalog article entry points share articleIntent, while the bookmark path builds
 * its extras from an Article.
 */
package com.velrotor.reader.base.navigator

import android.content.Context
import android.content.Intent
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import java.io.Serializable

/**
 * Opens the app's screens from anywhere (modules, view models, the deep-link handler). It holds
 * the application context, so every screen starts in a new task, and it names the screens by
 * class name, as the base layer does not see the app's activities.
 */
class Navigator(private val context: Context) {

    private fun intentFor(className: String): Intent =
        Intent().setClassName(context, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Adding the flag again covers intents that did not come from intentFor, such as the one
     * passed to startSpreadActivity.
     */
    private fun start(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The page reader, with the extras the caller put on [intent]. */
    fun startSpreadActivity(intent: Intent) {
        // setClassName replaces any component the caller set, so the caller's extras are kept but
        // the target is always the page reader.
        start(intent.setClassName(context, SPREAD_ACTIVITY))
    }

    fun startDynamicArticleActivity(
        catalog: Catalog,
        articleRefID: String?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        // A null articleRefID is still put under extra_article_ref, as a null extra.
        start(articleIntent(catalog, publicationTrackingSource).putExtra("extra_article_ref", articleRefID))
    }

    fun startDynamicArticleActivityNoRefId(
        catalog: Catalog,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        start(articleIntent(catalog, publicationTrackingSource))
    }

    fun startDynamicArticleFromBookmarks(article: Article, bookmarkedArticles: List<Article>) {
        start(
            intentFor(ARTICLE_ACTIVITY)
                .putExtra("extra_customer", article.customer)
                .putExtra("extra_folder", article.folderID)
                .putExtra("extra_catalog_id", article.catalogNumber)
                .putExtra("extra_article_ref", article.refID)
                .putExtra("extra_articles", ArrayList(bookmarkedArticles) as Serializable)
                .putExtra("extra_bookmark", true)
                .putExtra("tracking_source", "Bookmarks")
        )
    }

    /**
     * The same source string goes under both publication_tracking_source and tracking_source, and
     * folderId is sent as text.
     */
    private fun articleIntent(catalog: Catalog, source: PublicationTrackingSource): Intent =
        intentFor(ARTICLE_ACTIVITY)
            .putExtra("extra_customer", catalog.customer)
            .putExtra("extra_folder", catalog.folderId.toString())
            .putExtra("extra_catalog_id", catalog.catalog)
            .putExtra("extra_from_teaser_or_library", true)
            .putExtra("publication_tracking_source", source.source)
            .putExtra("tracking_source", source.source)

    /** Shows the main screen on the search module with [query] for the title [titleId]. */
    fun startSearchModule(query: String, titleId: String?) {
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward, removes the screens
        // above it and hands it this intent instead of creating another instance.
        start(
            intentFor(UNIVERSE_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("extra_query", query)
                .putExtra("extra_titles", titleId)
        )
    }

    /** Shows the main screen on the tab bar item at [tabIndex]. */
    fun startNavigateToTabbarItem(tabIndex: Int) {
        start(
            intentFor(UNIVERSE_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("extra_tab_bar_item", tabIndex)
        )
    }

    /**
     * Each key is put only when its argument is non-null, so openAudioUniverse() sends no extras.
     */
    fun openAudioUniverse(feedName: String? = null, feedSection: String? = null) {
        val intent = intentFor(AUDIO_UNIVERSE_ACTIVITY)
        feedName?.let { intent.putExtra("podcast_filename_key", it) }
        feedSection?.let { intent.putExtra("podcast_directory_key", it) }
        start(intent)
    }

    fun openPlayQueue() {
        startAudioQueueActivity()
    }

    fun startAudioQueueActivity() {
        start(intentFor(AUDIO_QUEUE_ACTIVITY))
    }

    fun startPodcastOverviewActivity(podcastId: String) {
        start(intentFor(PODCAST_OVERVIEW_ACTIVITY).putExtra("podcast_id", podcastId))
    }

    /**
     * The targets are class-name strings, so a wrong name still compiles and only fails when
     * startActivity finds no such activity.
     */
    companion object {
        const val UNIVERSE_ACTIVITY = "dk.velrotor.news_modules.UniverseActivity"
        const val ARTICLE_ACTIVITY = "com.velrotor.reader.ArticleContentActivity"
        const val SPREAD_ACTIVITY = "com.velrotor.reader.SpreadActivity"
        const val AUDIO_UNIVERSE_ACTIVITY = "com.velrotor.reader.audio.universe.AudioUniverseActivity"
        const val AUDIO_QUEUE_ACTIVITY = "com.velrotor.reader.audio.universe.queue.AudioQueueActivity"
        const val PODCAST_OVERVIEW_ACTIVITY = "com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity"
    }
}
