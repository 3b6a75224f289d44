/*
 * Routes the tap back into UniverseActivity with an openExternalApplication extra instead of
 * opening a screen itself.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class OpenExternalAppTabbarItem : TabbarItem.External() {
	override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
		return Intent(ContextHolder.instance.context, UniverseActivity::class.java).apply {
			putExtra("openExternalApplication", true)
			// SINGLE_TOP lets a UniverseActivity already on top receive the intent rather than a
			// second instance being created.
			addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
		}
	}
}
