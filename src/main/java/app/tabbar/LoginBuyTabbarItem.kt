/*
 * Opens LoginBuyActivity as a separate screen; TabbarClickHandler may send a loginbuy-type tab to
 * onLoginRequired before this intent is ever used.
 */
package app.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.LoginBuyActivity

class LoginBuyTabbarItem : TabbarItem.External() {
	override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration) = Intent(ContextHolder.instance.context, LoginBuyActivity::class.java)
}
