/*
 * Downloads one issue through the download manager and waits for success, then opens the library
 * and checks its single card against the database's title. Tapping the card starts the page
 * reader, whose spreads are counted. A typed word lists one matching article. Back returns to the
 * list, where a long press and the delete icon remove the issue from the list, the database and
 * the download manager, and the empty state appears. waitFor alternates main looper runs with
 * sleeps, so both posted UI work and background work can progress.
 */
package com.velrotor.reader.ui

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer
import java.util.concurrent.TimeUnit

/** The library: a downloaded issue is listed, opened in the page reader, found by a word and deleted. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    @Test
    fun theLibraryListsOpensSearchesAndDeletesADownloadedIssue() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val downloads = DownloadManager()
        // The customer "acme" and catalog 1001 given here are the pair every lookup below uses.
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }

        val activity = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        // Kept as a lambda so each use reads the recycler present at that moment, not one held
        // from before the search and back steps.
        val list = { activity.findViewById<RecyclerView>(R.id.library_recycler_view) }
        // Requiring a child count of 1 as well as an item count of 1 means the card is laid out,
        // so getChildAt(0) is not null.
        waitFor { list()?.adapter?.itemCount == 1 && list().childCount == 1 }
        val card = list().getChildAt(0)
        assertEquals(DatabaseHelper.getInstance().getCatalog("acme", 1001)!!.title, card.findViewById<TextView>(R.id.library_item_title).text.toString())

        card.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Unlike the peek above, this call takes the intent off the queue.
        val reader = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SpreadActivity::class.java.name, reader.component!!.className)
        // The reader built from that intent must hold 3 spreads for this issue.
        assertEquals(3, Robolectric.buildActivity(SpreadActivity::class.java, reader).setup().get().spreads.size)

        val search = activity.findViewById<SearchView>(R.id.search_button_library)
        // The search view is expanded and the looper run before the query is set; with submit
        // false, the results come from the text alone.
        search.isIconified = false
        ShadowLooper.idleMainLooper()
        search.setQuery("harbour", false)
        val results = { activity.findViewById<RecyclerView>(R.id.library_search_recycler_view) }
        waitFor { results()?.adapter?.itemCount == 1 && results().childCount == 1 }
        assertEquals("Harbour bridge reopens",
            results().getChildAt(0).findViewById<TextView>(R.id.library_search_item_title).text.toString())

        activity.onBackPressed()
        waitFor { list()?.childCount == 1 }
        // The long press selects the card, and the delete icon then removes it, as the wait below
        // confirms.
        list().getChildAt(0).performLongClick()
        activity.findViewById<android.view.View>(R.id.library_delete_icon).performClick()
        val empty = { activity.findViewById<android.view.View>(R.id.library_empty_state_layout).visibility }
        waitFor { list().adapter!!.itemCount == 0 && DatabaseHelper.getInstance().getCatalog("acme", 1001) == null && empty() == android.view.View.VISIBLE }
        assertNull(downloads.getDownloadInfo("acme", 1001))
        assertEquals(android.view.View.VISIBLE, empty())
        assertEquals("You have no downloaded issues", activity.findViewById<TextView>(R.id.no_library_items_download_text).text.toString())
    }

    /**
     * Up to 400 rounds, each running the main looper for 25 ms and sleeping 25 ms, so about 10 s
     * of sleep in total; after that it fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
