/*
 * Launches DebugSettingsActivity as a separate screen, using the context held by ContextHolder
 * rather than one passed in by the caller.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class DebugSettingsTabbarItem : TabbarItem.External() {
	override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration) = Intent(ContextHolder.instance.context, DebugSettingsActivity::class.java)
}
