/*
 * Acts only when the value is exactly true; null and anything else are ignored. On true it sets
 * TabbarClickHandler.skipReselect, resets the "youtubeMoreVideos" preference to false
 * asynchronously, and selects the youtube tab.
 */
package dk.velrotor.news_modules

import android.content.SharedPreferences
import app.tabbar.TabbarClickHandler

internal class UniverseActivityYoutubeMoreVideosObserver(
    private val prefs: SharedPreferences,
    private val activity: UniverseActivity
) : (Any?) -> Unit {
    override fun invoke(active: Any?) {
        if (active == true) {
            TabbarClickHandler.skipReselect = true
            prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
            activity.selectTabByType("youtube")
        }
    }
}
