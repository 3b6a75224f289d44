/*
 * Builds a kiosk card adapter from real data served by a local content server. A grid screen
 * supplies the context and the kiosk repository, the provisional item with catalog 1001 is picked,
 * and its teasers and the RSS items are loaded and shown in a hand-built RecyclerView. The test
 * checks the category list, the texts the unfiltered cards show, the position of a category card,
 * and how the category and RSS filters narrow what is shown.
 */
package com.velrotor.reader.ui.kioskcontent

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.ui.GridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** Kiosk cards: an issue tab's cards (cover, one per teaser category, RSS) and the category and RSS filters. */
@RunWith(RobolectricTestRunner::class)
class KioskContentAdapterTest {

    @Test
    fun anIssuesCoverTeaserCategoriesAndRssShowAsCardsThatTheFiltersNarrow() {
        val app = RuntimeEnvironment.getApplication()
        ContentServer.start(app.getString(R.string.url_content_server))
        val host = Robolectric.buildActivity(GridActivity::class.java, Intent(app, GridActivity::class.java)
            .putExtra("extra_titles", arrayOf("acme/daily"))).setup().get()
        val core = CoreComponentWrapper.getComponent(app)
        // blockingGet() makes the Rx call synchronous, and first{} throws if no provisional item
        // has catalog 1001.
        val issue = host.kioskRepository.getProvisionals(arrayOf("acme/daily"), KioskRepository.TOMORROW, KioskRepository.DEFAULT_LIMIT)
            .blockingGet().provisionalItems.first { it.catalog == 1001 }
        val teasers = TeaserRepository(core.getContentApi(), core.getAppResources(), core.getDatabaseHelper())
            .getTeasers("acme", 1001).blockingGet()
        val rss = FullRSS.getFullRSSItems(URLHelper.prepareUrl(app.getString(R.string.rss_url))).items
        val adapter = KioskContentAdapter(host, issue, teasers, null, rss, true, null, false, null)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        // Lays the list out 20000 pixels tall so every card gets bound, and idles the looper so
        // posted work runs. It then flattens the visible text of every child row in order.
        fun shown(): List<String> {
            list.measure(0, 0); list.layout(0, 0, 480, 20000); ShadowLooper.idleMainLooper()
            return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        }

        assertEquals(listOf("News", "Sport"), adapter.categories)
        var texts = shown()
        assertTrue("cover, teasers and RSS: $texts", texts.containsAll(listOf(issue.titleWithNoDate, "News", teasers[0].title, "Sport", rss[0].title)))
        assertEquals(2, adapter.getPositionOfCategoryCard("Sport"))

        adapter.setCategoryFilter("Sport")
        texts = shown()
        assertTrue(texts.contains(teasers[1].title) && !texts.contains(teasers[0].title) && !texts.contains(rss[0].title))
        // This runs while the Sport filter is still set, yet of the two titles checked only the
        // RSS one remains. So the RSS filter replaces the category filter rather than adding to
        // it.
        adapter.setRssFilter()
        assertEquals(listOf(rss[0].title), shown().filter { it == rss[0].title || it == teasers[1].title })
    }

    /**
     * Collects TextView text depth-first, and any view that is not VISIBLE is skipped together
     * with its whole subtree, so hidden labels never count as shown.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
