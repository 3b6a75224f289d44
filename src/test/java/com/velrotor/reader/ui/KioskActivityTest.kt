/*
 * Each test starts the content server, builds the kiosk screen, and waits on its provisional items
 * and pager before it drives the views by click. The first test checks the pager's texts, opens
 * the newest cover in the page reader, opens each drawer entry, and picks the second region. The
 * second walks from the Titles tab to one title's grid and opens an issue there. The third sets a
 * day on the archive grid through the date picker. The private helpers flatten the view tree depth
 * first, so texts and covers are found without depending on the layout's nesting.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.waitFor
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.OpenOrStartDownloadTask
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.fragments.dialogs.DatePickerDialogFragment
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Date

/** The older kiosk screen shows the server's issues, opens one in the page reader, its tabs show their pages, its drawer leads on, and a picked region shows its own issues. */
@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {

    @Test
    fun theKioskShowsTheIssuesOpensOneInThePageReaderItsDrawerOpensItsScreensAndTheSouthRegionShowsItsIssue() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val kiosk = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        // Both conditions are needed, because the cover is laid out only after the items arrive.
        waitFor { kiosk.provisionalItems.isNotEmpty() && cover(kiosk) != null }
        val shown = texts(kiosk.findViewById(R.id.kiosk_view_pager))
        assertTrue("the region picker and the newest issue's card: $shown",
            shown.containsAll(listOf("North", "South", kiosk.provisionalItems[0].title)))

        OpenOrStartDownloadTask.setCurrentJob(null) // an open that an earlier test's screen left waiting
        cover(kiosk)!!.performClick()
        // peek leaves the intent queued; clearNextStartedActivities then empties the queue, so
        // opened() below reads only what each drawer tap starts.
        waitFor { shadowOf(kiosk).peekNextStartedActivity()?.component?.className == SpreadActivity::class.java.name }
        shadowOf(kiosk).clearNextStartedActivities()

        // Taps a drawer entry, runs the main looper so the click's posted work can start an
        // activity, and returns the next started intent, or null when none started.
        fun opened(item: Int): Intent? {
            kiosk.findViewById<View>(item).performClick()
            ShadowLooper.idleMainLooper()
            return shadowOf(kiosk).nextStartedActivity
        }
        fun open(item: Int): String? = opened(item)?.component?.className
        assertEquals(CrosswordsWebActivity::class.java.name, open(R.id.nav_drawer_item_help))
        for (item in listOf(R.id.nav_drawer_item_info, R.id.nav_drawer_item_crosswords)) {
            // Info and crosswords each carry a "crosswords_url" extra, and that page is fetched. A
            // missing extra fails in URL(), and a page that is not there fails the 200 check.
            val page = URL(opened(item)!!.getStringExtra("crosswords_url"))
            assertEquals("the drawer's web page on the content stand-in: $page", 200, (page.openConnection() as HttpURLConnection).responseCode)
        }
        assertEquals(LibraryActivity::class.java.name, open(R.id.nav_drawer_item_library))
        assertEquals(SettingsActivity::class.java.name, open(R.id.nav_drawer_item_settings))
        assertEquals(KioskActivity::class.java.name, open(R.id.nav_drawer_item_start))
        assertEquals(Navigator.AUDIO_UNIVERSE_ACTIVITY, open(R.id.nav_drawer_item_audio))

        val pager = kiosk.findViewById<ViewPager>(R.id.kiosk_view_pager)
        // The region list is the first ListView whose texts include "South"; position 1 is
        // clicked, which the test takes as the South region.
        val regions = views(pager).filterIsInstance<ListView>().first { texts(it).contains("South") }
        regions.performItemClick(regions.getChildAt(1), 1, 1)
        var cards = emptyList<String>()
        waitFor {
            // Falls back to the pager itself while the current page's fragment or its view is not
            // registered yet, so the cover search still runs on each poll.
            val page = (pager.adapter as KioskFragmentPagerAdapter).getRegisteredFragment(pager.currentItem)?.view ?: pager
            cards = covers(page).flatMap { texts(it) }
            "acme/south" in cards
        }
        // cards holds the texts read on the last poll, so the North ids are checked on the same
        // page that showed "acme/south".
        assertTrue("no North issue among the South region's cards: $cards", cards.none { it == "acme/daily" || it == "acme/weekend" })
    }

    @Test
    fun aTapOnTheTitlesTabShowsEachTitlesCoverWhoseTapListsThatTitlesIssuesFromWhichOneOpens() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val kiosk = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        val pager = kiosk.findViewById<ViewPager>(R.id.kiosk_view_pager)
        waitFor { kiosk.provisionalItems.isNotEmpty() && pager.adapter != null }
        // The sliding tab bar's first child holds one view per tab; single() fails if no tab, or
        // more than one tab, reads exactly "Titles".
        val tabs = kiosk.findViewById<ViewGroup>(R.id.kiosk_sliding_tabs).getChildAt(0) as ViewGroup
        val titlesTab = (0 until tabs.childCount).single { texts(tabs.getChildAt(it)) == listOf("Titles") }
        tabs.getChildAt(titlesTab).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(titlesTab, pager.currentItem)

        val page = (pager.adapter as KioskFragmentPagerAdapter).getRegisteredFragment(titlesTab).requireView()
        var covers = emptyList<View>()
        waitFor {
            covers = covers(page)
            // Waits for exactly three visible covers. Only the first text of each is then
            // compared, in layout order.
            covers.size == 3
        }
        assertEquals(listOf("acme/daily", "north/gazette", "acme/weekend"), covers.flatMap { texts(it).take(1) })

        covers[0].performClick()
        val grid = shadowOf(kiosk).nextStartedActivity
        assertEquals(GridActivity::class.java.name, grid.component?.className)
        // The started intent is only recorded, so it is built into a real GridActivity here.
        val issues = Robolectric.buildActivity(GridActivity::class.java, grid).setup().get()
        val list = issues.findViewById<RecyclerView>(R.id.grid_recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val expected = issues.kioskRepository.getProvisionals(arrayOf("acme/daily")).blockingGet().provisionalItems
        assertEquals(expected.size, list.adapter!!.itemCount)

        OpenOrStartDownloadTask.setCurrentJob(null) // an open that an earlier test's screen left waiting
        list.measure(0, 0)
        list.layout(0, 0, 480, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.front_page_card_view_placeholder).performClick()
        waitFor { shadowOf(issues).peekNextStartedActivity()?.component?.className == SpreadActivity::class.java.name }
    }

    @Test
    fun aDayPickedForTheArchiveTakesItsGridToThatDay() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val kiosk = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        val pager = kiosk.findViewById<ViewPager>(R.id.kiosk_view_pager)
        waitFor { kiosk.provisionalItems.isNotEmpty() && pager.adapter != null }
        // Selects the last pager page; the wait then looks for a KioskGridFragment with
        // archiveEnabled set.
        pager.currentItem = pager.adapter!!.count - 1
        var archive: KioskGridFragment? = null
        waitFor { kiosk.supportFragmentManager.fragments.filterIsInstance<KioskGridFragment>().firstOrNull { it.archiveEnabled }.also { archive = it } != null }

        val picker = DatePickerDialogFragment()
        // The allowed range runs from the epoch to now, so yesterday lies inside it.
        picker.setDates(Date(0), Date())
        picker.setTargetFragment(archive, 0)
        picker.show(kiosk.supportFragmentManager, "datePicker")
        ShadowLooper.idleMainLooper()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // onDateSet is called directly with a null picker view. Calendar.MONTH is zero-based and
        // is passed through unchanged, so the fields compare one to one with the fragment's
        // calendar.
        picker.onDateSet(null, yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DATE])
        assertEquals(listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE).map { yesterday[it] },
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE).map { archive!!.calendar[it] })
    }

    /**
     * The first visible cover anywhere in the pager, or null while none is shown.
     */
    private fun cover(kiosk: KioskActivity): View? = covers(kiosk.findViewById(R.id.kiosk_view_pager)).firstOrNull()

    /** The issue covers shown under [view]. */
    private fun covers(view: View): List<View> = views(view).filter { it.id == R.id.front_page_card_view_placeholder && it.isShown }

    /**
     * Returns the view first, then its descendants depth first; a group with children A and B,
     * where A holds C, gives [group, A, C, B].
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Collects text in the same depth-first order. A TextView yields its own text only, and leaves
     * that are not text views yield nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
