/*
 * Tests SpreadActivity on issue 1001, downloaded from the content server, and the helpers that it
 * and SectionsOverviewActivity expose. downloadedIssue() starts the server, waits for the download
 * to succeed, and returns the intent naming the issue by customer and catalog id. The activity
 * tests use Robolectric's controller to drive page overview results, taps on pages, new intents, a
 * turn to landscape and a different catalog. The last two tests call spreadsOf, positionOfPage and
 * sectionsOf directly, with no activity.
 */
package com.velrotor.reader

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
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

/** A downloaded issue read page by page, with its overviews. */
@RunWith(RobolectricTestRunner::class)
class SpreadActivityTest {

    /** Downloads issue 1001 (three pages) from the content stand-in: the intent that opens it. */
    private fun downloadedIssue(): Intent {
        val resources = ContextHolder.getInstance().appResources
        ContentServer.start(resources.getString(R.string.url_content_server))
        val downloads = DownloadManager()
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        return Intent(RuntimeEnvironment.getApplication(), SpreadActivity::class.java)
            .putExtra("extra_customer", "acme").putExtra("extra_catalog_id", 1001)
    }

    @Test
    fun aDownloadedIssueShowsItsPagesAndTheOverviewsAndPagesLeadOn() {
        val intent = downloadedIssue()
        val pages = mutableListOf<String>()
        // This tracker records page shows and closes in the order they happen, for the list
        // checked at the end of the test.
        TrackingUtilities.addTracker(object : AbstractTracker() {
            override fun trackPage(catalog: Catalog?, section: Section?, page: Int) { pages += "shown $page ${section?.name}" }
            override fun trackPageClosed(catalog: Catalog?, section: Section?, page: Int, duration: Long) { pages += "left $page" }
        })
        val controller = Robolectric.buildActivity(SpreadActivity::class.java, intent).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper()
        // In portrait there is one spread per page, so leftPage runs 1, 2, 3.
        assertEquals(listOf(1, 2, 3), activity.spreads.map { it.leftPage })
        assertEquals(DatabaseHelper.getInstance().getCatalog("acme", 1001)!!.formattedTitle,
            activity.findViewById<TextView>(R.id.spread_title).text.toString())
        val page = activity.findViewById<ImageView>(R.id.spread_left_page)
        // The left page image carries its page number as its tag.
        assertEquals(1, page.tag)

        activity.findViewById<android.view.View>(R.id.spread_pages_button).performClick()
        val overview = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PagesOverviewActivity::class.java.name, overview.intent.component!!.className)
        // receiveResult returns the overview's result as if page 3 had been picked, and the
        // activity turns to it.
        shadowOf(activity).receiveResult(overview.intent, Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE, 3))
        assertEquals(3, activity.currentPage)
        // Cleared so the checks below read only what the page taps start.
        shadowOf(activity).clearNextStartedActivities()

        // Tapping page 2 opens its article 1001-2 in Navigator.ARTICLE_ACTIVITY.
        activity.onPageTapped(2)
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.ARTICLE_ACTIVITY, article.component!!.className)
        assertEquals("1001-2", article.getStringExtra("extra_article_ref"))
        activity.onPageTapped(3)
        assertEquals("a page without articles opens nothing", null, shadowOf(activity).nextStartedActivity)
        activity.finish()
        // Pausing through destroying closes page 3, which adds the final "left 3". Page 2 never
        // appears in the list because the overview jumped straight from 1 to 3.
        controller.pause().stop().destroy()
        // Removes the tracker added above, so later tests do not feed it.
        TrackingUtilities.clear()
        assertEquals(listOf("shown 1 News", "left 1", "shown 3 Sport", "left 3"), pages)
    }

    @Test
    fun theOpenReaderShowsAnotherOpensPageTurnsToTheNewSpreadsAndGivesWayToAnotherIssue() {
        val intent = downloadedIssue()
        val controller = Robolectric.buildActivity(SpreadActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        // newIntent turns the reader that is already open to page 3, instead of building another
        // activity.
        controller.newIntent(Intent(intent).putExtra(SpreadActivity.EXTRA_PAGE, 3))
        assertEquals(3, controller.get().currentPage)

        // Turned to landscape on page 3: the pager holds the landscape spreads alone, at the one of pages 2 and 3.
        RuntimeEnvironment.setQualifiers("+land")
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val turned = controller.get()
        // In landscape, three pages give two spreads: page 1 alone, then pages 2 and 3 facing.
        // Page 3 lies on the spread whose left page is 2, so currentPage is 2.
        assertEquals(listOf(1, 2), turned.spreads.map { it.leftPage })
        assertEquals(2, turned.currentPage)
        // Each spread fragment's item id is its spread's hash code. The two sets are equal only if
        // every fragment left after recreation belongs to a landscape spread.
        assertEquals(turned.spreads.map { it.hashCode() }.toSet(),
            turned.supportFragmentManager.fragments.filterIsInstance<AbstractSpreadFragment>().map { it.getItemId() }.toSet())

        // A different catalog number in EXTRA_CATALOG makes this reader finish and start one for
        // 1002, which catalogFrom reads back from the started intent.
        controller.newIntent(Intent(intent).putExtra(SpreadActivity.EXTRA_CATALOG, Catalog("acme", 1002, 11, null, null, null, 3, 0, null, 0, 0)))
        assertTrue(turned.isFinishing)
        assertEquals(1002, SpreadActivity.catalogFrom(shadowOf(turned).nextStartedActivity)!!.catalog)
    }

    @Test
    fun landscapeSpreadsPairFacingPagesAfterTheFrontPage() {
        // Six pages give 1 alone, then 2 with 3 and 4 with 5, then 6 alone. A rightPage of 0 marks
        // a spread with no right page.
        val spreads = SpreadActivity.spreadsOf("acme", 1, 6, landscape = true)
        assertEquals(listOf(1 to 0, 2 to 3, 4 to 5, 6 to 0), spreads.map { it.leftPage to it.rightPage })
        assertEquals(1, SpreadActivity.positionOfPage(spreads, 3))
        // positionOfPage clamps to the list: page 9 gives the last index, 3, and page 0 gives 0.
        assertEquals("beyond the last page", 3, SpreadActivity.positionOfPage(spreads, 9))
        assertEquals("before the first page", 0, SpreadActivity.positionOfPage(spreads, 0))
        // With three pages the last page pairs with 2, so there is no trailing single spread.
        assertEquals(listOf(1 to 0, 2 to 3), SpreadActivity.spreadsOf("acme", 1, 3, true).map { it.leftPage to it.rightPage })
    }

    @Test
    fun sectionsBeginOnTheFirstPageOfTheirCategory() {
        // Only page and category vary. The ref id is built from both, so every article is
        // distinct.
        fun article(page: Int, category: String?) = Article(
            "acme", 1, "11", "r$page$category", 0L, null, page, null, category, null, null, "t", null, null, null, null,
            false, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList()
        )
        // Blank and null categories are dropped and "Sport " is trimmed into Sport. Each section
        // starts at the lowest page of its category: News at 1 of pages 1 and 3, Sport at 2 of
        // pages 2 and 4. Sections come out ordered by that page.
        val sections = SectionsOverviewActivity.sectionsOf(
            listOf(article(4, "Sport"), article(1, "News"), article(2, " "), article(3, "News"), article(2, "Sport "), article(5, null))
        )
        assertEquals(listOf("News" to 1, "Sport" to 2), sections.map { it.name to it.page })
    }
}
