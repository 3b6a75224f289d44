/*
 * Shows MobileEditionModule through ModuleHost and checks its SectionAdapter against the teasers
 * of the chosen issue. Those teasers are fetched again here with getTeasersCoroutine and grouped
 * with getCategories. A second test points the module at a title with no issues and initializes it
 * by hand rather than through show(). show() would wait up to 10 seconds for visibility and then
 * throw.
 */
package dk.velrotor.modules

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.network.repository.getCategories
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.SectionAdapter
import dk.velrotor.mobile_edition.cards.CategoryListViewHolder
import dk.velrotor.mobile_edition.cards.TeaserAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mobile edition module lists the newest issue of its title as one card per teaser category. */
@RunWith(RobolectricTestRunner::class)
class MobileEditionModuleTest {

    /**
     * Measures EXACTLY 1080 wide and AT_MOST 8000 high so that the cards become children, then
     * lays out at the measured height.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
    }

    @Test
    fun showsTheNewestIssueByCategoryAndListsItsTeasers() {
        val host = ModuleHost()
        val module = MobileEditionModule(host.openCatalogHelper, host.kiosk, host.teasers)
        val holder = host.show(module, "VLModuleMobileEdition")
        assertEquals("acme", module.provisional.customer)
        // The teasers are fetched independently of the module to build the expected categories and
        // counts.
        val teasers = host.teasers.let { kotlinx.coroutines.runBlocking { it.getTeasersCoroutine("acme", module.provisional.catalog) } }
        val categories = teasers.getCategories()
        val adapter = holder.recyclerView.adapter as SectionAdapter
        // the top story card, then one card per category in the teasers' order
        assertEquals(1 + categories.size, adapter.itemCount)
        // Every row after the first is expected to have the category view type, one per category.
        assertEquals(categories.map { SectionAdapter.ViewTypes.category() }, (1 until adapter.itemCount).map { adapter.getItemViewType(it) })

        layOut(holder.recyclerView)
        // Child 0 is the top story card, so child 1 is the first category card.
        val card = holder.recyclerView.getChildViewHolder(holder.recyclerView.getChildAt(1)) as CategoryListViewHolder
        assertEquals(categories[0], card.categoryView.text.toString())
        // a category of at most two teasers lists them all, with no show-all button
        assertEquals(teasers.count { it.category == categories[0] }, (card.recyclerView.adapter as TeaserAdapter).itemCount)
    }

    @Test
    fun aTitleWithNoIssuesLeavesTheModuleHidden() {
        val host = ModuleHost()
        val module = MobileEditionModule(host.openCatalogHelper, host.kiosk, host.teasers)
        // Copies the shipped settings with the title list replaced by "acme/none".
        module.moduleConfiguration = (host.configuration("VLModuleMobileEdition") as MobileEditionModuleConfiguration).copy(titles = listOf("acme/none"))
        // show() is not used here, so the lifecycle owner and scope are set by hand before
        // initialize().
        module.fragmentLifecycleOwner = host.activity
        module.fragmentLifecycleScope = host.activity.lifecycleScope
        // initialize() runs to completion before the visibility check, so isVisible() reflects the
        // empty result.
        kotlinx.coroutines.runBlocking { module.initialize() }
        assertFalse(module.isVisible())
    }
}
