/*
 * Starts the content server, opens the grid screen with a title name and one title id as extras,
 * and waits until its recycler shows cards. It then checks the card count and the first card's
 * text against what the screen's own repository returns for that same id. Finally it taps the
 * first card's cover and waits until the download manager holds an entry for that issue.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.waitFor
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.KioskRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.content.ContentServer

/** Kiosk cards: a title's issues as cover cards; tapping a cover that is not stored queues its download. */
@RunWith(RobolectricTestRunner::class)
class GridActivityTest {

    @Test
    fun aTitlesIssuesShowAsCoverCardsAndTappingOneQueuesItsDownload() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val intent = Intent(RuntimeEnvironment.getApplication(), GridActivity::class.java)
            .putExtra("extra_title", "Acme Daily").putExtra("extra_titles", arrayOf("acme/daily"))
        // setup() takes the activity through create, start and resume, so the adapter exists
        // before the wait below polls it.
        val activity = Robolectric.buildActivity(GridActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.grid_recycler_view)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }
        // The expected list is fetched with the same id, KioskRepository.TOMORROW and
        // DEFAULT_LIMIT, and blockingGet() holds the test thread until it arrives.
        val expected = activity.kioskRepository.getProvisionals(arrayOf("acme/daily"), KioskRepository.TOMORROW, KioskRepository.DEFAULT_LIMIT)
            .blockingGet().provisionalItems
        assertEquals("Acme Daily", activity.title)
        // A measure and a fixed 480 by 4000 layout make the recycler bind view holders; without
        // them findViewHolderForAdapterPosition(0) returns null and the !! below throws.
        grid.measure(0, 0)
        grid.layout(0, 0, 480, 4000)
        assertEquals(expected.size, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(expected[0].titleWithNoDate, first.findViewById<TextView>(R.id.kiosk_frontpage_text).text.toString())

        first.findViewById<View>(R.id.front_page_card_view_placeholder).performClick()
        val downloads = DownloadManager()
        waitFor { downloads.getDownloadInfo(expected[0].customer, expected[0].catalog) != null }
        // Once the entry exists, its status is set to paused.
        downloads.getDownloadInfo(expected[0].customer, expected[0].catalog)!!.mStatus = DownloadInfo.STATUS_PAUSED
    }
}
