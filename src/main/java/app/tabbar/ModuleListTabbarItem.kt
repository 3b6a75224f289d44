/*
 * Fills the tab with the webmodule ModuleFragment, which gets the configured module list together
 * with the full tab configuration.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import app.webmodule.ModuleFragment

class ModuleListTabbarItem : TabbarItem.ModuleContainer() {
	override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
		return ModuleFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
	}
}
