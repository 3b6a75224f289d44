/*
 * Builds the ad module directly, with a bare activity as its lifecycle owner and scope and a
 * configuration holding an ad unit and an optional template id. Its suspend initialize() runs to
 * completion before the main looper is idled. A view holder is then created and bound to position
 * 0. The tests read what it shows: a template ad's headline with the image hidden, a banner added
 * as a child of the ad view, or a hidden ad view when the ad unit is empty.
 */
package dk.velrotor.dfp

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ad module shows the ad of the ads stand-in, as a custom template ad or as a banner. */
@RunWith(RobolectricTestRunner::class)
class DFPModuleTest {
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder(it) }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Both lifecycle fields are set before initialize(). runBlocking waits for initialize() to
     * return, and idling the looper then delivers the callbacks posted to the main thread.
     */
    private fun loaded(adUnitId: String, templateId: String?) = DFPModule(app).apply {
        fragmentLifecycleOwner = activity
        fragmentLifecycleScope = activity.lifecycleScope
        moduleConfiguration = DFPModuleConfiguration(250, adUnitId, 300, null, templateId, null, null)
        runBlocking { initialize() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bound(module: DFPModule) = module.createViewHolder(LayoutInflater.from(app), FrameLayout(app)).also {
        module.bindViewHolder(it, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun templateAdShowsItsHeadlineAndReportsImpressionAndClick() {
        val module = loaded("/local/security/front", "10010")
        assertTrue(module.isVisible())
        val holder = bound(module)
        assertEquals("Ad /local/security/front", holder.textView.text.toString())
        assertEquals(View.VISIBLE, holder.textView.visibility)
        assertEquals(View.GONE, holder.imageView.visibility)
        // The click on the ad view must reach the ad as one click on the asset named html. Binding
        // must also have recorded exactly one impression.
        holder.adView.performClick()
        val ad = holder.adView.let { NativeCustomKioskAdViewAd.of(it) }
        assertEquals(1, ad.impressions)
        assertEquals(listOf("html"), ad.clicks)
    }

    @Test
    fun bannerIsAddedToTheModuleAndNoAdUnitShowsNothing() {
        val holder = bound(loaded("/local/security/banner", null))
        val banner = (0 until holder.adView.childCount).map { holder.adView.getChildAt(it) }.filterIsInstance<AdManagerAdView>().single()
        assertEquals("Ad /local/security/banner", ((banner as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(View.VISIBLE, holder.adView.visibility)

        val none = loaded("", null)
        assertFalse(none.isVisible())
        assertEquals(View.GONE, bound(none).adView.visibility)
    }

    /** The stand-in ad the view holds (the view keeps it in a private field). */
    private object NativeCustomKioskAdViewAd {
        /**
         * Reads the private nativeAd field by reflection, so renaming that field breaks this
         * helper at runtime rather than at compile time.
         */
        fun of(view: View): NativeCustomTemplateAd.LocalAd =
            view.javaClass.getDeclaredField("nativeAd").apply { isAccessible = true }.get(view) as NativeCustomTemplateAd.LocalAd
    }
}
