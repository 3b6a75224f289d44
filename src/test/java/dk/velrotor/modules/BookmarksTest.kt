/*
 * Downloads issue 1001 of customer "acme" through DownloadManager from ModuleHost's server and
 * picks the article with refID "1001-2" from the database. It toggles that article's bookmark
 * twice and reads BookmarksViewModel's flow after each toggle. toggleBookmark is expected to
 * return true when it adds and false when it removes.
 */
package dk.velrotor.modules

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import dk.velrotor.bookmarks.BookmarkSync
import dk.velrotor.bookmarks.BookmarksViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bookmarking an article of a downloaded issue lists it on the bookmarks screen; bookmarking it again removes it. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    @Test
    fun anArticleBookmarkedTwiceIsListedAndThenGone() {
        val host = ModuleHost()
        // single() fails unless the answer holds exactly one provisional item.
        val provisional = runBlocking { host.kiosk.getSingleProvisionalCoroutine("acme", 1001) }.provisionalItems.single()
        val downloads = DownloadManager()
        // The result must be true, since the test waits for the download to finish.
        assertTrue(downloads.startDownload(provisional))
        // Polls for up to ModuleHost.waitFor's 10 seconds until the download reports
        // STATUS_SUCCESS.
        host.waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        val database = DatabaseHelper.getInstance()
        // The catalog is only in the database once the download has finished; the !! fails if it
        // is missing.
        val article = database.getArticles(database.getCatalog("acme", 1001)!!, null).first { it.refID == "1001-2" }
        val bookmarks = BookmarksViewModel(host.app)

        assertTrue(BookmarkSync.toggleBookmark(article, false))
        // first() reads the flow's current list once and stops collecting.
        assertEquals(listOf("Rowers win the cup"), runBlocking { bookmarks.getBookmarksFromDb().first() }.map { it.title })

        assertFalse(BookmarkSync.toggleBookmark(article, false))
        assertEquals(emptyList<String>(), runBlocking { bookmarks.getBookmarksFromDb().first() }.map { it.title })
    }
}
