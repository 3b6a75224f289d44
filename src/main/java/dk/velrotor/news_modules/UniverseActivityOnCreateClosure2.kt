package dk.velrotor.news_modules

import android.content.SharedPreferences
import app.tabbar.TabbarClickHandler

internal class UniverseActivityOnCreateClosure2(
    private val prefs: SharedPreferences,
    private val activity: UniverseActivity
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        if (active) {
            TabbarClickHandler.skipReselect = true
            prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
            activity.selectTabByType("youtube")
        }
    }
}
