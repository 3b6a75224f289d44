/*
 * Supplies a ViewPager2 with one module-list fragment per page configuration. Each fragment gets
 * that page's modules together with the region and tab bar settings that all pages share.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class ModulePagerAdapter(
    fa: FragmentManager,
    lc: Lifecycle,
    private val pages: List<PagesItemConfiguration>,
    private val regionConfig: RegionItemConfiguration?,
    private val tabbarConfig: TabbarItemConfiguration
) :
    FragmentStateAdapter(fa, lc) {
    override fun getItemCount(): Int = pages.size
    override fun createFragment(position: Int): Fragment {
        // FragmentStateAdapter calls this on demand for positions 0 until pages.size. A null
        // region config is passed through unchanged.
        return ModuleListFragment.newInstance(pages[position].modules, regionConfig, tabbarConfig)
    }
}
