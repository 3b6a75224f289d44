/*
 * Exercises WebviewModule with a configuration that fixes the URL and varies only openInternally.
 * One test inflates and binds the holder, then reads the loaded URL and the cache mode from the
 * web view and its shadow. The other calls handleUrl for a web link in both modes, then a mailto
 * link and a custom-scheme link. It takes each started intent from the application's shadow queue
 * in order. The final null shows that nothing more was queued after the custom-scheme intent.
 */
package app.webmodule

import android.content.Intent
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.widget.FrameLayout
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web view module loads its URL; links from the page go to the app's web screen, mail or the browser. */
@RunWith(RobolectricTestRunner::class)
class WebviewModuleTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder(it) }

    private fun module(openInternally: Boolean) = WebviewModule().apply {
        // openInternally is the only switch the tests vary. The URL stays fixed so loads and links
        // can be compared as plain strings.
        moduleConfiguration = WebviewModuleConfiguration(url = "http://127.0.0.1:18480/web/front.html", openInternally = openInternally)
    }

    @Test
    fun moduleLoadsItsUrl() {
        val module = module(true)
        val holder = module.createViewHolder(LayoutInflater.from(app), FrameLayout(app))
        // Binding the holder is what starts the load, so lastLoadedUrl is read right after
        // bindViewHolder.
        module.bindViewHolder(holder, 0)
        assertEquals("http://127.0.0.1:18480/web/front.html", shadowOf(holder.getWebview()).lastLoadedUrl)
        // The cache is left on unless the configuration disables it.
        assertNotEquals(WebSettings.LOAD_NO_CACHE, holder.getWebview().settings.cacheMode)
    }

    @Test
    fun linksOpenInTheWebScreenTheBrowserOrMail() {
        // With openInternally true, an http link starts the app's WebActivity and handleUrl
        // returns true.
        assertTrue(module(true).handleUrl("http://127.0.0.1:18480/web/next.html", true))
        val internal = shadowOf(app).nextStartedActivity
        assertEquals("com.velrotor.reader.ui.WebActivity", internal.component!!.className)

        // With openInternally false, the same link leaves the app as a plain ACTION_VIEW on the
        // URL.
        module(false).handleUrl("http://127.0.0.1:18480/web/next.html", false)
        val external = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals("http://127.0.0.1:18480/web/next.html", external.dataString)

        // A mailto link becomes ACTION_SENDTO even when the module opens links internally.
        module(true).handleUrl("mailto:desk@example.invalid", true)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).nextStartedActivity.action)

        module(true).handleUrl("velrotor://issue/acme/1001", true)
        assertEquals("velrotor://issue/acme/1001", shadowOf(app).nextStartedActivity.dataString)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
