/*
 * Shows the info tab as an InfoTabBarFragment that loads a single URL.
 */
package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.InfoTabBarFragment

class InfoTabbarItem : TabbarItem.ModuleContainer() {
	override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
		// The configured URL takes precedence; when it is null, the info_url string resource fills
		// in, so the fragment always gets a non-null address.
		val url : String = if (tabbarItemConfiguration.url != null) {
			tabbarItemConfiguration.url!!
		} else {
			Application.getVR().getString(R.string.info_url)
		}
		return InfoTabBarFragment.newInstance(url)
	}
}
