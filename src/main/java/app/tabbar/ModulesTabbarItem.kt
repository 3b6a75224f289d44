/*
 * Picks one of two layouts for a modules tab, depending on whether the configuration defines
 * pages.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModuleListFragment
import dk.velrotor.news_modules.ModulesPagesContainer

class ModulesTabbarItem : TabbarItem.ModuleContainer() {
	override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
		// When pages are present, the paged container takes the whole configuration; otherwise a
		// flat list gets the modules and only the first region, or null if region is null or
		// empty.
		return if (tabbarItemConfiguration.pages != null) {
			ModulesPagesContainer.newInstance(tabbarItemConfiguration)
		} else {
			ModuleListFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration.region?.firstOrNull(), tabbarItemConfiguration)
		}
	}
}
