/*
 * Starts the content server, opens the RSS screen, and waits until its pager has an adapter and
 * the storage's "rss" folder holds three files. It checks the two card titles in order and taps
 * the second card. It then builds the detail screen from the started intent and reads the file
 * that the current page's web view last loaded. Last, the share button's intent must carry the
 * article's link as EXTRA_TEXT.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.waitFor
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.R
import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.fragments.RssDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer
import java.io.File
import java.net.URI

/** RSS: the RSS screen lists the stand-in's feed; an item opens in the article screen, which shares its link. */
@RunWith(RobolectricTestRunner::class)
class RssScreensTest {

    @Test
    fun theFeedIsListedAndAnItemOpensWithItsTextAndSharesItsLink() {
        val app = RuntimeEnvironment.getApplication()
        ContentServer.start(app.getString(R.string.url_content_server))
        // the intent the kiosk's RSS card (RssListAdapter) starts the screen with
        val list = Robolectric.buildActivity(RssActivity::class.java, Intent(app, RssActivity::class.java)).setup().get()
        // the feed is listed, and it and its two articles are stored
        waitFor { list.findViewById<ViewPager>(R.id.rss_view_pager).adapter != null && (Storage.getInstance().getFile("rss").list()?.size ?: 0) == 3 }
        val cards = list.findViewById<RecyclerView>(R.id.rss_content_recycler_view)
        // A measure and a 1000 by 4000 layout bind the cards, so childCount covers both items.
        cards.measure(0, 0); cards.layout(0, 0, 1000, 4000)
        val shown = (0 until cards.childCount).map { cards.getChildAt(it) }
        assertEquals(listOf("Harbour bridge reopens", "Rowers win the cup"), shown.map { it.findViewById<TextView>(R.id.rss_card_title).text.toString() })

        shown[1].performClick()
        val detail = Robolectric.buildActivity(RssDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val pager = detail.findViewById<ViewPager>(R.id.rss_pager)
        // The fragment registered for the current page is the RssDetailFragment of the tapped
        // item.
        val page = (pager.adapter as RegisteringFragmentStatePagerAdapter).getRegisteredFragment(pager.currentItem) as RssDetailFragment
        // lastLoadedUrl is a file URI, so it is turned into a File and read; the page must contain
        // both the item's title and its body text.
        val text = File(URI(shadowOf(page.webView).lastLoadedUrl)).readText()
        assertTrue(text, text.contains("Rowers win the cup") && text.contains("The city rowing club took the national cup."))

        detail.findViewById<View>(R.id.rss_share).performClick()
        // The next started intent is the share intent, and its EXTRA_TEXT must be exactly the
        // second item's link.
        assertEquals("http://127.0.0.1:18480/feeds/news-2.html", shadowOf(detail).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }
}
