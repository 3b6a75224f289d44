/*
 * Runs the article reader from the app's start flow with a downloaded issue. Each test starts
 * StartFlow and downloads issue 1001 until its status is success. Navigator then starts the first
 * activity, which Robolectric builds. The looper runs up to 2 s so the template fetch completes,
 * and the activity started next is the reader whose web view is inspected through the
 * DeviceWebView shadow. The JsBridge on that web view receives the messages the template would
 * post, and their effects are read from shared preferences, the database and started intents.
 */
package com.velrotor.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.start.DeviceWebView
import com.velrotor.reader.start.StartFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * From the app's start, an article of a downloaded issue opens in the article reader (DynamicArticleActivity
 * to its callers) through the issue's template, and the page's controls reach the reader: font size, bookmark, share.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleContentActivityTest {

    /**
     * Each test calls StartFlow.start(); this stops it after every test, including failed ones.
     */
    @After
    fun stop() = StartFlow.stop()

    @Test
    fun anArticleOfADownloadedIssueShowsInTheTemplateAndThePageControlsWork() {
        val app = RuntimeEnvironment.getApplication()
        StartFlow.start()
        val downloads = DownloadManager()
        // The 11 here matches the templates_acme_11.html file expected below. The download runs in
        // the background, so waitFor polls its status.
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        Navigator(app).startDynamicArticleActivity(
            DatabaseHelper.getInstance().getCatalog("acme", 1001)!!, "1001-2", PublicationTrackingSource.Downloads
        )

        // The first opening fetches the issue's template, then opens the reader again on it.
        val first = open(shadowOf(app).nextStartedActivity)
        // Runs main-looper tasks due within the next 2 s, enough for the first activity to get the
        // template and start the reader.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val reader = open(shadowOf(first).nextStartedActivity)
        val webView = reader.findViewById<WebView>(R.id.article_content_webview)
        val page = Shadow.extract<DeviceWebView>(webView)
        // The reader loads the template from Storage as a file URL.
        assertEquals("file:///" + Storage.getInstance().getFile("templates_acme_11.html"), page.lastLoadedUrl)

        // Robolectric does not run page loads, so onPageFinished is called by hand. The activity
        // then evaluates JavaScript carrying the article, and single() requires exactly one such
        // call with type content.
        page.webViewClient.onPageFinished(webView, page.lastLoadedUrl)
        val content = page.evaluatedJavascript.single { it.contains("type: \"content\"") }
        for (shown in listOf("Rowers win the cup", "The city rowing club took the national cup", "The winning crew at the finish line")) {
            assertTrue(shown, content.contains(shown))
        }

        // What the template's controls post
        val bridge = page.getJavascriptInterface("JsBridge") as ArticleContentActivity.JsBridge
        // Each postMessage is the JSON text the template would send. A font size of 110 ends up in
        // article_preferences under article_fontsize.
        bridge.postMessage("{\"type\": \"font-size\", \"value\": 110}")
        assertEquals(110, app.getSharedPreferences("article_preferences", Context.MODE_PRIVATE).getInt("article_fontsize", 0))
        bridge.postMessage("{\"type\": \"bookmark\", \"value\": true, \"refid\": \"1001-2\"}")
        assertNotNull(DatabaseHelper.getInstance().getBookmark("acme", 1001, 2, "1001-2"))
        bridge.postMessage("{\"type\": \"share-article\", \"refid\": \"1001-2\"}")
        var shared: Intent? = null
        // The share intent may be started only after further work, so each round reads the
        // reader's queue again; a read that returns null consumes nothing.
        waitFor { shared = shadowOf(reader).nextStartedActivity; shared != null }
        // Only the /share/ path is checked, so any host in the shared link passes.
        assertTrue(shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/share/"))
    }

    @Test
    fun aSwipePastTheLastArticleOpenedFromTheBookmarksOpensTheNextBookmark() {
        val app = RuntimeEnvironment.getApplication()
        StartFlow.start()
        val downloads = DownloadManager()
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        val database = DatabaseHelper.getInstance()
        // The issue's articles, sorted by ref id, serve as the bookmark list. bookmarks[0] is
        // opened first, and bookmarks[1] is where a forward swipe should lead.
        val bookmarks = database.getArticles(database.getCatalog("acme", 1001)!!, null).sortedBy { it.refID }
        Navigator(app).startDynamicArticleFromBookmarks(bookmarks[0], bookmarks)
        val first = open(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val reader = open(shadowOf(first).nextStartedActivity)
        val page = Shadow.extract<DeviceWebView>(reader.findViewById<WebView>(R.id.article_content_webview))

        val bridge = page.getJavascriptInterface("JsBridge") as ArticleContentActivity.JsBridge
        // opened-article tells the reader which ref is showing. The failed-swipe next that follows
        // must then move to the following bookmark, which is started as a new activity carrying
        // extra_article_ref.
        bridge.postMessage("{\"type\": \"opened-article\", \"refid\": \"${bookmarks[0].refID}\"}")
        bridge.postMessage("{\"type\": \"failed-swipe\", \"direction\": \"next\"}")
        var next: Intent? = null
        waitFor { next = shadowOf(reader).nextStartedActivity; next != null }
        assertEquals(bookmarks[1].refID, next!!.getStringExtra("extra_article_ref"))
    }

    /**
     * Builds whatever activity class the intent names, so the test follows the activities the app
     * itself starts. The cast is unchecked because Class.forName returns a wildcard class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
