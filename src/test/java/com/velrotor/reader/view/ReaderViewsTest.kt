/*
 * Tests two reader views in isolation. The first is the endless scroll listener's load-more and
 * end callbacks, run against a layout manager whose item count and last visible position the test
 * sets directly. The second is the pager's holding of a requested page until an adapter is
 * attached.
 */
package com.velrotor.reader.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReaderViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theNextPageIsAskedForNearTheEndUntilTheTotalIsLoaded() {
        var loaded = 20
        var lastVisible = 0
        // Overriding these two methods lets the test change the list's apparent size and scroll
        // position without any real layout.
        val manager = object : LinearLayoutManager(context) {
            override fun getItemCount() = loaded
            override fun findLastVisibleItemPosition() = lastVisible
        }
        val calls = mutableListOf<String>()
        val listener = object : EndlessScrollListenerWithItemCount(manager) {
            override fun onEndReached() { calls.add("end") }
            override fun onLoadMore() { calls.add("more") }
        }
        listener.setTotalItemCount(25)
        val list = RecyclerView(context)
        // With 20 of 25 items loaded, position 10 is too far from the end, and a negative dy
        // counts as scrolling up, so neither call asks for more. Scrolling down at position 16
        // does ask.
        lastVisible = 10
        listener.onScrolled(list, 0, 30)
        lastVisible = 16
        listener.onScrolled(list, 0, -30)
        assertEquals("far from the end, or scrolling up", emptyList<String>(), calls)
        listener.onScrolled(list, 0, 30)
        assertEquals(listOf("more"), calls)
        // Once all 25 items are loaded, reaching the last one reports the end on the first scroll
        // and nothing on the second.
        loaded = 25
        lastVisible = 24
        listener.onScrolled(list, 0, 30)
        listener.onScrolled(list, 0, 30)
        assertEquals("the end is told once", listOf("more", "end"), calls)
    }

    @Test
    fun anItemAskedForBeforeTheAdapterIsShownWhenItComes() {
        val pager = HackyViewPager(context)
        pager.setCurrentItemWhenAdapterIsNull(2)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 4
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        assertEquals(2, pager.currentItem)
        pager.setCurrentItemWhenAdapterIsNull(1)
        assertEquals(1, pager.currentItem)
    }
}
