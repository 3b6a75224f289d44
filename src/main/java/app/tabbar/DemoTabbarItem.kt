/*
 * Gives the demo tab its content by handing the configured module list, plus the whole tab
 * configuration, to DemoFragment.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.demo.DemoFragment

class DemoTabbarItem : TabbarItem.ModuleContainer() {
	override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
		return DemoFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
	}
}
