/*
 * Acts only when the value is exactly true; null and anything else are ignored. On true it sets
 * TabbarClickHandler.skipReselect, resets the "podcastLinkClicked" preference to false
 * asynchronously, and selects the podcasts tab.
 */
package dk.velrotor.news_modules

import android.content.SharedPreferences
import app.tabbar.TabbarClickHandler

internal class UniverseActivityPodcastLinkObserver(
    private val prefs: SharedPreferences,
    private val activity: UniverseActivity
) : (Any?) -> Unit {
    override fun invoke(active: Any?) {
        if (active == true) {
            TabbarClickHandler.skipReselect = true
            prefs.edit().putBoolean("podcastLinkClicked", false).apply()
            activity.selectTabByType("podcasts")
        }
    }
}
