/*
 * Exercises DatabaseHelper the way the reader's screens use it. storeIssue writes a catalog with
 * its articles and inserts two pages. When asked, it marks those pages downloaded and the catalog
 * full, then saves the catalog again. The tests read issues back for opening and for the library
 * list, search article text, and move a bookmark through its statuses.
 */
package com.velrotor.reader.base.database

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.AbstractCatalogData.PartialContent
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Bookmark.BookmarkStatus
import com.velrotor.reader.base.model.Catalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    private lateinit var db: DatabaseHelper

    @Before
    fun setUp() {
        ContextHolder(RuntimeEnvironment.getApplication())
        db = DatabaseHelper.getInstance()
    }

    /**
     * Every catalog shares the same fixed fields and differs only in id and published value.
     */
    private fun catalog(id: Int, published: String) =
        Catalog("acme", id, 7L, "Daily", "Acme Daily", published, 2, 1, 3, 800, 1200)

    /**
     * Only catalog, refId, page, title, content and promoted vary; the content string fills two
     * fields.
     */
    private fun article(catalog: Int, refId: String, page: Int, title: String, content: String, promoted: Boolean = false) =
        Article(
            "acme", catalog, "7", refId, 1L, null, page, null, null, null, null, title, null, null, content, content,
            promoted, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList()
        )

    /** Stores an issue the way a download does: catalog with articles, then its pages, then marks it complete. */
    private fun storeIssue(id: Int, published: String, articles: List<Article>, complete: Boolean): Catalog {
        val issue = catalog(id, published)
        db.insertCatalog(issue, articles)
        // Two pages per issue, named after the issue id and page number, for example
        // thumb_100_1.jpg for the thumbnail.
        for (page in 1..2) db.insertPage("acme", id, page, "acme_${id}_$page.jpg", "thumb_${id}_$page.jpg")
        if (complete) {
            for (page in 1..2) db.setPageDownloaded("acme", id, page, true)
            issue.setFullContent(true)
            // updateCatalog writes the full-content state to the database, which the library query
            // filters on.
            db.updateCatalog(issue)
        }
        return issue
    }

    @Test
    fun storedIssueReadsBackAsOpenAndLibraryCallIt() {
        // b is listed before a, so the page-ordered read below has to reorder them.
        storeIssue(
            100, "2026-12-01",
            listOf(article(100, "b", 2, "Second", "Rain"), article(100, "a", 1, "Lead", "Sun", promoted = true)),
            complete = true
        )
        storeIssue(101, "2026-12-02", listOf(article(101, "c", 1, "Newer", "Wind")), complete = true)
        // Issue 102 has no articles and stays incomplete.
        val partial = storeIssue(102, "2026-12-03", emptyList(), complete = false)

        // Open path: the catalog by its key, whole, with its articles in page order.
        val opened = DatabaseHelper.getDatabaseHelper().getCatalog("acme", 100)!!
        // opened was read through getDatabaseHelper, a second accessor, and still sees what was
        // stored via getInstance.
        assertEquals("Acme Daily", opened.nameOfCatalog)
        // A catalog read back after the complete path reports itself downloaded and carries a
        // positive database id.
        assertTrue(opened.isDownloaded && opened.databaseID > 0)
        val articles = db.getArticles(opened, null)
        // Articles come back as a, b: page 1 before page 2, not insertion order.
        assertEquals(listOf("a", "b"), articles.map { it.refID })
        // Each article's catalog reference points back to issue 100.
        assertEquals(100, articles[0].catalog.catalog)
        // The second argument is a raw where clause that filters the article rows.
        assertEquals(listOf("b"), db.getArticles(opened, "refid = 'b'").map { it.refID })
        // c belongs to issue 101, so issue 100 does not contain it.
        assertTrue(db.containsArticle(opened, "b") && !db.containsArticle(opened, "c"))
        assertTrue(db.isCached(opened) && db.isCatalogReady(opened, "a"))
        // Only article a was stored with promoted = true.
        assertEquals("Lead", db.getPromotedArticle(opened)!!.title)

        // Library path: complete issues newest first, with their thumbnails.
        val library = db.getCatalogs(null, "published DESC", "partialcontent = '" + Catalog.partialContentFull.name + "'")
        // The query takes raw order and where clauses. Keeping only full catalogs drops issue 102
        // even though it is newest, which leaves 101 then 100.
        assertEquals(listOf(101, 100), library.map { it.catalog })
        // library[1] is issue 100; its page 1 yields the thumbnail name given in storeIssue.
        assertEquals("thumb_100_1.jpg", db.getThumbnailForPage(library[1], 1))
        assertTrue(db.hasContent(opened, null) && db.isCatalogAvailable(opened, null))

        // The unfinished download is stored but neither complete nor cached.
        assertFalse(db.isCatalogAvailable(partial, null) || db.isCached(partial))
        // Neither page of issue 102 was marked downloaded, so both are listed.
        assertEquals(listOf(1, 2), db.getUndownloadedPages(partial))

        // Library edits are written back; deleting drops the issue with its articles.
        opened.isLocked = true
        // Both flags are changed on the object first. updateCatalog writes them and reports
        // success, and the auto-delete state is written again by its own call.
        opened.autoDeletePrevention = true
        assertTrue(db.updateCatalog(opened))
        db.updateCatalogPreventAutoDeleteState(opened)
        // findCatalog reads back the lock written above.
        assertTrue(db.findCatalog("acme", 100)!!.isLocked)
        // Deleting issue 100 removes it and its articles, while issue 101 stays full.
        db.deleteCatalog(opened)
        assertNull(db.getCatalog("acme", 100))
        assertFalse(db.hasContent(opened, null))
        assertEquals(PartialContent.Full, db.getCatalog("acme", 101)!!.partialContent)
    }

    @Test
    fun searchArticlesFindsAWordInTitleOrText() {
        val issue = storeIssue(
            200, "2026-12-01",
            listOf(
                article(200, "x", 1, "Harbour news", "Ships came in"),
                article(200, "y", 2, "Weather", "Fog over the HARBOUR today"),
                article(200, "z", 3, "Sport", "100% effort")
            ),
            complete = true
        )
        // Issue 201 also has a title matching harbour, so a result of x, y shows the search is
        // limited to the given issue.
        storeIssue(201, "2026-12-02", listOf(article(201, "w", 1, "Harbour", "Elsewhere")), complete = true)

        // Matching ignores case: x matches by its title, y by HARBOUR in its text.
        assertEquals(listOf("x", "y"), db.searchArticles("harbour", issue).map { it.refID })
        // 0% finds only z, the one article whose text contains 100%.
        assertEquals(listOf("z"), db.searchArticles("0%", issue).map { it.refID })
        // Input with a quote and SQL text simply finds no match.
        assertTrue(db.searchArticles("'; DROP TABLE articles; --", issue).isEmpty())
        // In LIKE, _ matches any single character. No article contains an underscore, so the empty
        // result shows it is matched literally.
        assertTrue(db.searchArticles("_", issue).isEmpty())
    }

    @Test
    fun bookmarkIsAddedMarkedAndRemoved() {
        // One article, r1, on page 4 of issue 300.
        val issue = storeIssue(300, "2026-12-01", listOf(article(300, "r1", 4, "Kept", "Text")), complete = true)
        // The bookmark is keyed by catalog, page and refId, all matching that article.
        db.insertContainer(Bookmark("acme", 300, 4, "r1"))

        val bookmark = db.getBookmark("acme", 300, 4, "r1")!!
        // A newly inserted bookmark has status NEW.
        assertEquals(BookmarkStatus.NEW, bookmark.status)
        assertEquals(listOf("r1"), db.getBookmarks(issue).map { it.refID })
        // getBookmarkedArticles leads back to the article, giving its title and catalog.
        val bookmarked = db.getBookmarkedArticles()
        assertEquals("Kept", bookmarked.single().title)
        assertEquals(issue.catalog, bookmarked.single().catalog.catalog)

        // Marked for deletion: no longer shown, but still to be synced.
        db.updateBookmark(bookmark, BookmarkStatus.DELETE)
        // updateBookmark also sets the status on the object passed in, not only in the database.
        assertEquals(BookmarkStatus.DELETE, bookmark.status)
        assertTrue(db.getBookmarks(issue).isEmpty() && db.getBookmarkedArticles().isEmpty())
        // The query over several statuses still returns it, equal to the object held here.
        assertEquals(listOf(bookmark), db.getBookmarks(BookmarkStatus.NEW, BookmarkStatus.DELETE))
        assertTrue(db.getBookmarks(BookmarkStatus.SYNCED).isEmpty())

        db.deleteBookmark(bookmark)
        assertNull(db.getBookmark("acme", 300, 4, "r1"))
        // Deleting the bookmark leaves its catalog in place.
        assertNotNull(db.getCatalog("acme", 300))
    }
}
