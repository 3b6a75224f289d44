/*
 * Shows each issue-listing module through ModuleHost and checks what it displays against what
 * ContentServer serves. ModuleHost applies the module's settings from the shipped app
 * configuration, initializes the module and binds its view, with today pinned to 2026-12-17 unless
 * a test changes it. A fresh ModuleHost is built before each test. texts() lays out a list at
 * phone width and reads one text per child. The search test also drives a MaterialDatePicker under
 * a New York time zone, and the demo tab test goes through UniverseActivity's deep-link
 * navigation.
 */
package dk.velrotor.modules

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import dk.velrotor.archive.ArchiveModule
import dk.velrotor.archive_teaser.ArchiveTeaserAdapter
import dk.velrotor.archive_teaser.ArchiveTeaserLoader
import dk.velrotor.archive_teaser.ArchiveTeaserModule
import dk.velrotor.demo.DemoModule
import dk.velrotor.demo.DemoViewIds
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.newest_issue.NewestIssueModule
import dk.velrotor.publication.PublicationModule
import dk.velrotor.search.SearchModule
import dk.velrotor.section.SectionModule
import com.velrotor.reader.base.database.DatabaseHelper
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The issue modules, built from the shipped configuration, show what the content stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class IssueModulesTest {
    private lateinit var host: ModuleHost

    @Before
    fun setUp() {
        host = ModuleHost()
    }

    /**
     * Measures EXACTLY 1080 wide and AT_MOST 4000 high, then lays out at the measured height. Only
     * laid-out children are read, and children without the view id are skipped.
     */
    private fun texts(list: RecyclerView?, id: Int): List<String> {
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun newestIssueShowsTheNewestIssueOfItsTitle() {
        val module = NewestIssueModule(host.kiosk, host.openCatalogHelper, DatabaseHelper.getInstance())
        val holder = host.show(module, "VLModuleNewestIssue")
        // The module is expected to pick catalog 1004 as the newest issue on the pinned day.
        assertEquals(1004, module.provisionalItem.catalog)
        // The view shows the formatted date with its first letter in upper case, so the expected
        // text is built the same way.
        assertEquals(module.provisionalItem.formattedPublicationDate!!.replaceFirstChar { it.uppercase() }, holder.dateView!!.text.toString())
    }

    @Test
    fun publicationGridListsTheIssuesOfItsTitles() {
        // appResources is not a constructor argument, so it is set before show().
        val module = PublicationModule(host.kiosk, host.openCatalogHelper).apply { appResources = host.holder.appResources }
        val holder = host.show(module, "VLModulePublication")
        assertEquals("the 7 issues of acme/daily and acme/weekend up to tomorrow", 7, holder.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun archiveShowsTheIssuesOfItsRegionNewestFirst() {
        val module = ArchiveModule(host.kiosk, host.openCatalogHelper)
        // show() would return once the module is visible; the extra condition also waits for the
        // adapter to fill.
        val holder = host.show(module, "VLModuleArchive") { it.recyclerView!!.adapter!!.itemCount > 0 }
        // The expected catalog order lists seven issues, which matches the adapter count checked
        // next.
        assertEquals(listOf(1004, 1003, 1002, 1001, 1005, 901, 801), module.provisionalItems.map { it.catalog })
        assertEquals(7, holder.recyclerView!!.adapter!!.itemCount)
        assertTrue(holder.titleView!!.text.isNotEmpty())
    }

    @Test
    fun archiveTeaserShowsTheIssueOfTheSameDayYearsAgo() {
        val module = ArchiveTeaserModule(ArchiveTeaserLoader(host.contentApi), host.openCatalogHelper)
        val holder = host.show(module, "VLModuleArchiveTeaser") { it.recyclerView.adapter!!.itemCount > 0 }
        // With the default day of 2026-12-17 and the shipped settings, one teaser is expected,
        // labelled two years back.
        assertEquals(listOf("2 years ago"), texts(holder.recyclerView, dk.velrotor.archive_teaser.R.id.archiveTeaserTextView))

        // On 2026-12-23 a year back has no issue within three days, two years back has: that one says two years.
        host.server.today = LocalDate.parse("2026-12-23")
        val gap = ArchiveTeaserModule(ArchiveTeaserLoader(host.contentApi), host.openCatalogHelper)
        // Replaces the shipped settings with these two values so the year and day window can be
        // tested against the moved day.
        val shown = host.show(gap, "VLModuleArchiveTeaser", settings = ArchiveTeaserModuleConfiguration("1,2", "3")) {
            it.recyclerView.adapter!!.itemCount > 0
        }
        assertEquals(listOf("2 years ago"), texts(shown.recyclerView, dk.velrotor.archive_teaser.R.id.archiveTeaserTextView))
    }

    @Test
    fun archiveTeaserSaysYearForOneYearAndYearsOtherwise() {
        // The adapter is tested without its module; the listener ignores taps.
        val adapter = ArchiveTeaserAdapter(object : ArchiveTeaserAdapter.ArchiveTeaserListener {
            override fun onItemClick(position: Int, item: ArchiveTeaserJson.TeaserArchive) = Unit
        }, host.configuration("VLModuleArchiveTeaser") as ArchiveTeaserModuleConfiguration)
        val image = ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage(host.server.baseUrl() + "content/acme/901/pages/1.png", "60", "80")
        // The same archive item is submitted twice, so only the year labels differ between the
        // rows.
        val item = ArchiveTeaserJson.TeaserArchive("acme", 901, 11, 1, 2, "2025-12-17", null, null, "acme/daily", listOf(image))
        // The second list gives each row its year count. "1" becomes "1 year ago" and "5" becomes
        // "5 years ago".
        adapter.submitList(listOf(item, item), mutableListOf("1", "5"))
        // Waits until both rows are in the adapter before the list is built around it.
        host.waitFor { adapter.itemCount == 2 }
        val list = RecyclerView(host.activity).apply { layoutManager = LinearLayoutManager(host.activity); this.adapter = adapter }
        // Attaching the list to the activity's window gives it a parent before texts() lays it
        // out.
        host.activity.setContentView(list)
        val shown = texts(list, dk.velrotor.archive_teaser.R.id.archiveTeaserTextView)
        assertEquals(listOf("1 year ago", "5 years ago"), shown)
    }

    @Test
    fun sectionModuleShowsTheSectionFrontPagesOfTheNewestIssue() {
        // On 2026-12-14 the expected newest issue is 1002, as the assertion message below names
        // it.
        host.server.today = LocalDate.parse("2026-12-14")
        val module = SectionModule(host.kiosk, host.openCatalogHelper)
        val holder = host.show(module, "VLModuleSection")
        assertEquals("News on page 1, Culture on page 3 of issue 1002", 2, holder.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun searchListsTheArticlesThatHoldTheQuery() {
        val module = SearchModule(host.holder.appResources, host.contentApi, host.openCatalogHelper)
        val holder = host.show(module, "VLModuleSearch")
        // Passing true submits the query, which starts the search.
        holder.searchView!!.setQuery("bridge", true)
        host.waitFor { (holder.resultsList!!.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("acme/daily"), texts(holder.resultsList, dk.velrotor.search.R.id.search_result_title))
        assertTrue(texts(holder.resultsList, dk.velrotor.search.R.id.search_result_snippet).single().contains("bridge"))
        // The count text is expected as the literal "1 results".
        assertEquals("1 results", holder.emptyText!!.text.toString())

        // West of UTC a picked day stays that day: the picker gives the day's midnight in UTC.
        val zone = TimeZone.getDefault()
        // New York lies west of UTC. Midnight UTC of a day is the previous evening there, so
        // formatting the picker's value in local time would show the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // The date field must have left "N/A" before it is clicked.
            host.waitFor { holder.dateFromView!!.text.toString() != "N/A" }
            holder.dateFromView!!.performClick()
            var picker: MaterialDatePicker<*>? = null
            // The picker is found among the activity's fragments; also() stores it in picker as
            // the condition is checked.
            host.waitFor { host.activity.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull().also { picker = it } != null }
            val root = picker!!.requireDialog().window!!.decorView
            // Flattens a view tree depth first into a list, so GridViews nested anywhere in the
            // dialog can be found.
            fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
            val month = views(root).filterIsInstance<GridView>().last { it.isShown } // the shown month's days
            // Picks the last day cell whose value, in milliseconds, is more than one day
            // (86,400,000 ms) before now. Cells whose item is not a Long count as Long.MAX_VALUE
            // and are never chosen.
            val yesterday = (0 until month.adapter.count).last { (month.adapter.getItem(it) as? Long ?: Long.MAX_VALUE) < System.currentTimeMillis() - 86_400_000 }
            month.performItemClick(null, yesterday, month.adapter.getItemId(yesterday))
            root.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
            host.waitFor { true }
            // The expected text is the picked value formatted in UTC as dd-MM-yyyy, which is the
            // day that was tapped.
            val day = SimpleDateFormat("dd-MM-yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(month.adapter.getItem(yesterday) as Long)
            assertEquals(day, holder.dateFromView!!.text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun demoModuleShowsTheDemoIssueOfItsTitle() {
        val module = DemoModule(host.openCatalogHelper, host.kiosk)
        // Waits until the module has loaded its demo issue, not just until it is visible.
        val holder = host.show(module, "VLModuleDemo") { module.provisionalItem != null }
        // The demo issue of the configured title is expected to be catalog 801.
        assertEquals(801, module.provisionalItem!!.catalog)
        assertEquals(View.VISIBLE, holder.clickContainer.visibility)
    }

    @Test
    fun demoTabShowsTheDemoIssueOfTheConfiguredTitle() {
        val activity = Robolectric.buildActivity(UniverseActivity::class.java).setup().get()
        // Navigates to the "demo" tab as a deep link would, with no extra parameters.
        activity.deeplinkNavigateToTabbarItem("demo", emptyMap())
        // The demo card takes taps once the demo issue has arrived.
        host.waitFor { activity.findViewById<View>(DemoViewIds.demoLayout)?.hasOnClickListeners() == true }
    }
}
