package com.velrotor.reader.base.navigator

import android.content.Intent
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The screens the navigator opens, with the extras those screens read. */
@RunWith(RobolectricTestRunner::class)
class NavigatorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val navigator = Navigator(app)

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun articleOfAnIssueOpensTheArticleReader() {
        val catalog = Catalog("acme", 1042, 7L, "acme/daily", "Daily", "2024-05-01", 24, 1, 1, 800, 1200)
        navigator.startDynamicArticleActivity(catalog, "acme/1042/3/17", PublicationTrackingSource.Deeplink)
        val intent = started()
        assertEquals("com.velrotor.reader.ArticleContentActivity", intent.component!!.className)
        assertEquals("acme", intent.getStringExtra("extra_customer"))
        assertEquals("7", intent.getStringExtra("extra_folder"))
        assertEquals(1042, intent.getIntExtra("extra_catalog_id", -1))
        assertEquals("acme/1042/3/17", intent.getStringExtra("extra_article_ref"))
        assertEquals("Deeplink", intent.getStringExtra("publication_tracking_source"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun tabBarItemOpensTheMainScreenOnThatTab() {
        navigator.startNavigateToTabbarItem(6)
        val intent = started()
        assertEquals(Navigator.UNIVERSE_ACTIVITY, intent.component!!.className)
        assertEquals(6, intent.getIntExtra("extra_tab_bar_item", 0))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
