package com.velrotor.reader

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.storage.Storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** Job 24: the article reader shows a downloaded article through the HTML template and keeps the page's choices. */
@RunWith(RobolectricTestRunner::class)
class ArticleContentActivityTest {

    @Test
    fun anArticleOpensInTheTemplateAndThePageMessagesAreKept() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val downloads = DownloadManager()
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        val catalog = DatabaseHelper.getInstance().getCatalog("acme", 1001)!!
        downloads.downloadTemplatePackage(catalog)

        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity::class.java)
            .putExtra("extra_customer", "acme").putExtra("extra_folder", "11")
            .putExtra("extra_catalog_id", 1001).putExtra("extra_article_ref", "1001-2")
            .putExtra("tracking_source", "Articles")
        val activity = Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.article_content_webview)
        val template = Storage.getInstance().getFile("templates_acme_11.html")
        assertEquals("file:///$template", shadowOf(webView).lastLoadedUrl)

        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.contains("\"1001-2\""))

        val bridge = ArticleContentActivity.JsBridge(activity)
        bridge.postMessage("{\"type\": \"font-size\", \"value\": 120}")
        bridge.postMessage("{\"type\": \"darkmode\", \"darkmode\": true}")
        val prefs = activity.getSharedPreferences("article_preferences", Context.MODE_PRIVATE)
        assertEquals(120, prefs.getInt("article_fontsize", 0))
        assertTrue(prefs.getBoolean("article_darkmode", false))

        bridge.postMessage("{\"type\": \"bookmark\", \"value\": true, \"refid\": \"1001-2\"}")
        assertNotNull(DatabaseHelper.getInstance().getBookmark("acme", 1001, 2, "1001-2"))
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
