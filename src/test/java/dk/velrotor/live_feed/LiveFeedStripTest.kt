/*
 * Tests LiveFeedAdapter on its own in a horizontal RecyclerView. Two FullRSS items, one dated
 * today and one in 2020, are submitted and laid out on a strip wide enough for both. Their date
 * labels and the click callback are then read back.
 */
package dk.velrotor.live_feed

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The live feed strip dates today's items by time only, older ones with their day, and reports the tapped item. */
@RunWith(RobolectricTestRunner::class)
class LiveFeedStripTest {
    /**
     * The ContextHolder is created only for its side effect; the result is discarded.
     */
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder(it) }

    /**
     * Builds a FullRSS item in which only guid and the published string "yyyy-MM-dd HH:mm" vary.
     */
    private fun item(guid: String, published: String) =
        FullRSS("Title $guid", "http://127.0.0.1/$guid", guid, "", "News", null, published, null, null, 0, 0, null, null)

    @Test
    fun todaysItemsShowTheTimeAndATapReportsTheItem() {
        // Today's date is taken in the default locale, so the first item always falls on the
        // current day whenever the test runs.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val items = listOf(item("now", "$today 09:05"), item("old", "2020-03-03 18:30"))
        val tapped = mutableListOf<Pair<String, Int>>()
        // Records each tap as a (guid, position) pair so the assertion can check both.
        val adapter = LiveFeedAdapter(object : LiveFeedAdapter.OnItemClickListener {
            override fun onItemClick(item: FullRSS, position: Int) {
                tapped += item.getGuid() to position
            }
        }, LiveFeedModuleConfiguration(null, true, null, null, null))
        val list = RecyclerView(app).apply {
            layoutManager = LinearLayoutManager(app, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        FrameLayout(app).addView(list)
        // The list starts empty, so this first submission is applied at once and the layout below
        // already sees both items.
        adapter.submitList(items)
        // Raw ints measure as UNSPECIFIED. The 8000-pixel width leaves room for both items, so
        // both become children.
        list.measure(8000, 2000)
        list.layout(0, 0, 8000, 2000)

        val dates = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.live_feed_date).text.toString() }
        assertEquals(listOf("09:05", "3 Mar 18:30"), dates)
        // Clicking the second child is expected to report the "old" item at position 1.
        list.getChildAt(1).performClick()
        assertEquals(listOf("old" to 1), tapped)
    }
}
