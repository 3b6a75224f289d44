/*
 * Runs the live feed worker through WorkManager with a feed URL as input data, and checks the feed
 * holder's items after a successful fetch and after a failing one. It also opens the in-app web
 * screen with and without a URL extra.
 */
package dk.velrotor.live_feed

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.rss.FeedHolder
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import dk.velrotor.live_feed.job.LiveFeedWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.content.ContentServer

/** The live feed's background worker keeps the stand-in's feed; an item opens in the in-app web screen. */
@RunWith(RobolectricTestRunner::class)
class LiveFeedBackgroundAndWebTest {
    private val app = RuntimeEnvironment.getApplication()
    private val holder = ContextHolder(app)

    /**
     * Enqueues one request and then polls its state up to 200 times, 50 ms apart, idling the main
     * looper between polls. It returns the last state seen, which can still be unfinished if time
     * runs out.
     */
    private fun run(feedUrl: String): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(LiveFeedWorker::class.java)
            .setInputData(Data.Builder().putString("URL_LIVE_FEED_SELECTED", feedUrl).build())
            .build()
        val work = WorkManager.getInstance(app)
        // result.get() blocks until the enqueue operation completes, so the first state read below
        // already finds the request.
        work.enqueue(request).result.get()
        var state = work.getWorkInfoById(request.id).get().state
        for (i in 0 until 200) {
            if (state.isFinished) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            state = work.getWorkInfoById(request.id).get().state
        }
        return state
    }

    @Test
    fun workerKeepsTheFeedAndAFailedFetchKeepsTheLastOne() {
        val server = ContentServer.start(holder.appResources.getString(R.string.url_content_server))

        assertEquals(WorkInfo.State.SUCCEEDED, run(server.baseUrl() + "/feeds/rss.xml"))
        assertEquals(listOf("news-1", "news-2"), FeedHolder.getItems().map { it.getGuid() })

        // The missing feed fails the work, yet the items from the earlier run remain in the
        // holder, so a failed fetch does not clear what was kept.
        assertEquals(WorkInfo.State.FAILED, run(server.baseUrl() + "/feeds/missing.xml"))
        assertEquals(listOf("news-1", "news-2"), FeedHolder.getItems().map { it.getGuid() })
    }

    @Test
    fun inAppWebLoadsTheItemAndTellsWhenThereIsNone() {
        val url = "http://127.0.0.1:18480/news/1"
        val shown = Robolectric.buildActivity(
            LiveFeedInternalWebActivity::class.java,
            Intent(app, LiveFeedInternalWebActivity::class.java).putExtra("live_feed_url_key", url)
        ).setup().get()
        assertEquals(url, shadowOf(shown.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // Started with no URL extra, the screen loads nothing into the web view and shows the
        // not-available toast instead.
        val none = Robolectric.buildActivity(LiveFeedInternalWebActivity::class.java).setup().get()
        assertNull(shadowOf(none.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(app.getString(R.string.live_feed_not_available), ShadowToast.getTextOfLatestToast())
    }
}
