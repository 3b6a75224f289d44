/*
 * Turns a tab tap into a screen change according to the item's kind: module containers swap a
 * fragment into R.id.container, full-screen items start an activity by class, and external items
 * start the intent they build. When requestCode equals UniverseActivity.tabbarRequestCode, each
 * kind instead shows a TabbarModulesFragment built from the whole TabbarConfiguration; module
 * containers also need skipReselect to be false for this. Module fragments are tagged with
 * tabbarId plus type, so a revisited tab reuses its fragment.
 */
package app.tabbar

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.R
import dk.velrotor.news_modules.TabbarModulesFragment
import dk.velrotor.news_modules.UniverseActivity
import kotlin.reflect.full.memberFunctions
import transitions.DefaultTransition
import transitions.TargetedTransition

class TabbarClickHandler(private val interaction: LoginRequiredCallback) {

	companion object {
		/**
		 * Lives in the companion object, so all handlers share it. While it is true, the tabbar
		 * request code no longer rebuilds the container and the tag lookup runs instead. This
		 * class only ever resets it to false.
		 */
		var skipReselect = false
	}

	/**
	 * Lets the owner react when a loginbuy tab is tapped while a password is stored, in place of
	 * starting the item's intent.
	 */
	interface LoginRequiredCallback {
		fun onLoginRequired()
	}

	@Synchronized
	private fun createEnterTransition() : TargetedTransition {
		DefaultTransition()
		val enterTransition = TargetedTransition()
		enterTransition.addTarget(R.id.tab_article_image)
		enterTransition.addTarget(R.id.article_dateline)
		enterTransition.addTarget(R.id.article_headline)
		enterTransition.addTarget(R.id.article_bodytext)
		enterTransition.addTarget(R.id.pager)
		enterTransition.addTarget(R.id.audio_playback_container)
		return enterTransition
	}

	@Synchronized
	fun showTabbarItem(
		tabbarItemfound: TabbarItem, tabbarItemConfiguration: TabbarItemConfiguration, requestCode: Int,
		configuration: TabbarConfiguration,
		supportFragmentManager: FragmentManager,
		context: Context,
		deeplinkMap: Map<String, String>
	) {
		when {
			tabbarItemfound is TabbarItem.ModuleContainer -> {
				// A null last item counts as not bookmarks and rebuilds the container. If the last
				// tab was bookmarks, nothing is replaced and the current screen stays.
				if (requestCode == UniverseActivity.tabbarRequestCode && !skipReselect) {
					val lastItem = TabbarModulesFragment.lastTabbarItem
					if (lastItem?.type != "bookmarks") {
						val tabbarContainerFragment = TabbarModulesFragment.newInstance(configuration, deeplinkMap)
						tabbarContainerFragment.enterTransition = createEnterTransition()
						supportFragmentManager.beginTransaction()
							.replace(R.id.container, tabbarContainerFragment, tabbarItemfound.toString())
							.commit()
					}
				} else {
					// Example: tabbarId 3 and type "modules" give the tag "3modules"; a match
					// means the tab's fragment still exists in this manager.
					val currentFragment = supportFragmentManager.findFragmentByTag("${tabbarItemConfiguration.tabbarId}${tabbarItemConfiguration.type}")
					if (currentFragment != null) {
						supportFragmentManager.beginTransaction()
							.replace(R.id.container, currentFragment, "${tabbarItemConfiguration.tabbarId}${tabbarItemConfiguration.type}")
							.commit()
						// Fragments may optionally declare reselectFragment() to react to being selected again
						currentFragment::class.memberFunctions.find { it.name == "reselectFragment" }?.call(currentFragment)
					} else {
						// Creating a brand-new fragment clears the skip state, so the next tabbar
						// request code rebuilds the container again.
						skipReselect = false
						supportFragmentManager.beginTransaction()
							.replace(R.id.container, tabbarItemfound.handleUniverseClick(tabbarItemConfiguration, deeplinkMap).apply {
								enterTransition = createEnterTransition()
							}, "${tabbarItemConfiguration.tabbarId}${tabbarItemConfiguration.type}")
							.commit()
					}
				}
			}
			tabbarItemfound is TabbarItem.FullScreen -> {
				// Full-screen and external items ignore skipReselect: the tabbar request code
				// always rebuilds the container for them.
				if (requestCode == UniverseActivity.tabbarRequestCode) {
					val tabbarContainerFragment = TabbarModulesFragment.newInstance(configuration, deeplinkMap)
					supportFragmentManager.beginTransaction()
						.replace(R.id.container, tabbarContainerFragment, tabbarItemfound.toString())
						.commit()
				} else {
					val intent = Intent(context, tabbarItemfound.handleFullScreenClick(tabbarItemConfiguration))
					if (tabbarItemConfiguration.type == "loginbuy") {
						// Only a loginbuy item receives supports_buy=false; other full-screen
						// items get no extras.
						intent.putExtra("com.velrotor.areader.kiosk.supports_buy", false)
					}
					context.startActivity(intent)
				}
			}
			tabbarItemfound is TabbarItem.External -> {
				if (requestCode == UniverseActivity.tabbarRequestCode) {
					val tabbarContainerFragment = TabbarModulesFragment.newInstance(configuration, deeplinkMap)
					supportFragmentManager.beginTransaction()
						.replace(R.id.container, tabbarContainerFragment, tabbarItemfound.toString())
						.commit()
				} else {
					// True only for a loginbuy tab whose stored password is non-null and
					// non-empty; a null or empty password lets the intent launch normally.
					val passwordProtected = (tabbarItemConfiguration.type == "loginbuy"
							&& (UserPreferences.instance().password?.isNotEmpty() == true))
					if (passwordProtected) {
						interaction.onLoginRequired()
					} else {
						val intent = tabbarItemfound.handleExternalClick(tabbarItemConfiguration)
						// A missing selector or data gives a null scheme, and the null-safe equals
						// then returns false, so only mailto intents, such as the feedback one, go
						// through the chooser.
						if (intent.selector?.data?.scheme.equals("mailto")) {
							try {
								context.startActivity(
									Intent.createChooser(
										intent,
										"Send mail"
									)
								)
							} catch (ex: ActivityNotFoundException) {
								Toast.makeText(
									context, "There are no email applications installed.",
									Toast.LENGTH_SHORT
								)
									.show()
							}
						} else {
							context.startActivity(intent)
						}
					}
				}
			}
		}
	}
}
