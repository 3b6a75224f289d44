/*
 * Drives ArchiveSearchActivity through its search view and date picker, against the content server
 * started from the app's configured URL. search() submits a query and waits until the recycler
 * view holds a new adapter, so each check reads that query's results and not the previous ones.
 * The test checks a word with no hits, then sets a from-date and confirms that an older issue's
 * hit is filtered out. It lays out the list so its rows exist, then clicks the remaining hit to
 * reach SpreadActivity at the hit's page.
 */
package com.velrotor.reader

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer
import java.util.TimeZone

/** The older screen: the archive's full text searched within a date range, a hit opened at its page. */
@RunWith(RobolectricTestRunner::class)
class ArchiveSearchActivityTest {

    /**
     * The default zone is saved when the test instance is created and restored after the test,
     * because setDefault changes it for the whole process.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun zone() = TimeZone.setDefault(zone)

    @Test
    fun findsAWordWithinTheDateRangeAndOpensTheHitsIssueAtItsPage() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")) // a device outside Copenhagen's zone
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), ArchiveSearchActivity::class.java.name)
        val activity = Robolectric.buildActivity(ArchiveSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.archive_recycler_view)

        search(activity, "zeppelin")
        assertEquals(0, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.archive_search_calendar_button).performClick()
        // The hidden layout appears only after main-looper work, so the date field is clicked once
        // waitFor sees it visible.
        waitFor { activity.findViewById<View>(R.id.archive_search_hidden_layout)?.visibility == View.VISIBLE }
        // DatePicker months count from zero, so the 11 given to updateDate below is the twelfth
        // month, the one the result row later shows.
        activity.findViewById<View>(R.id.archive_date_from).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 11, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the looper so the picked date reaches the activity before the next search.
        ShadowLooper.idleMainLooper()
        search(activity, "harbour")
        assertEquals("the issue of 14 December is before the range", 0, list.adapter!!.itemCount)
        search(activity, "lighthouse")
        // A RecyclerView creates its rows only on layout, so measure and layout give getChildAt(0)
        // a view to read.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        assertEquals("only the issue of 15 December, not the older one", 1, list.adapter!!.itemCount)
        assertEquals("15 December 2026", list.getChildAt(0).findViewById<TextView>(R.id.search_result_date).text.toString())

        // Set before the click that opens the hit's issue, so the mobile-network setting is
        // already on when that happens.
        ReaderPreferenceUtilities.putBoolean("download_on_mobile_network", true)
        list.getChildAt(0).findViewById<View>(R.id.search_result_container).performClick()
        var spread: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so also keeps it;
        // reading it a second time would give null.
        waitFor { shadowOf(activity).nextStartedActivity?.also { spread = it } != null }
        assertEquals(SpreadActivity::class.java.name, spread!!.component!!.className)
        assertEquals(3, spread!!.getIntExtra(SpreadActivity.EXTRA_PAGE, 0))
        assertEquals(1002, SpreadActivity.catalogFrom(spread!!)!!.catalog)
    }

    private fun search(activity: ArchiveSearchActivity, word: String) {
        val list = activity.findViewById<RecyclerView>(R.id.archive_recycler_view)
        val before = list.adapter
        activity.findViewById<SearchView>(R.id.archive_search_view).setQuery(word, true)
        // Compares by identity with the adapter from before the query. The wait ends only when the
        // search has installed a different adapter, and times out if it never does.
        waitFor { list.adapter != null && list.adapter !== before }
    }
}
