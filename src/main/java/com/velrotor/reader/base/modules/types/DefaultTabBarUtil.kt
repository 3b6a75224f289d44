/*
 * Fills in a missing title and icon on the single tab bar item configuration given at
 * construction, using string resources chosen by the item's type. The public checkTabBar picks a
 * title resource and an icon resource for the type and passes them to the private overload. That
 * overload writes each value only where its field is null and returns the configuration it holds.
 * A failed resource lookup is logged and leaves the field null instead of throwing.
 */
package com.velrotor.reader.base.modules.types

import android.util.Log
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * Each instance is bound to one configuration, and calling checkTabBar changes that object
 * directly.
 */
class DefaultTabBarUtil(
        val appResources: AppResources,
        val tabbarItemConfiguration: TabbarItemConfiguration) {
    private val TAG = DefaultTabBarUtil::class.java.simpleName

    /**
     * Every type constant in TabbarItemType has a branch here, and any other string falls through
     * and returns the configuration unchanged. These keys are the lowercase tab bar strings, not
     * the module strings, even though some title resources such as podcast_default_title are
     * shared with the module defaults.
     */
    fun checkTabBar(): TabbarItemConfiguration {
        when (tabbarItemConfiguration.type) {
            TabbarItemType.YOUTUBE -> return checkTabBar(R.string.youtube_default_title, R.string.youtube_default_icon)
            TabbarItemType.HELPVIEW -> return checkTabBar(R.string.helpview_default_title, R.string.helpview_default_icon)
            TabbarItemType.SUPPORT_EMAIL -> return checkTabBar(R.string.support_email_default_title, R.string.support_email_default_icon)
            TabbarItemType.DEMO -> return checkTabBar(R.string.demo_default_title, R.string.demo_default_icon)
            TabbarItemType.DEBUG -> return checkTabBar(R.string.debug_default_title, R.string.debug_default_icon)
            TabbarItemType.KIOSK -> return checkTabBar(R.string.kiosk_default_title, R.string.kiosk_default_icon)
            TabbarItemType.INFOVIEW -> return checkTabBar(R.string.infoview_default_title, R.string.infoview_default_icon)
            TabbarItemType.PODCASTS -> return checkTabBar(R.string.podcast_default_title, R.string.podcasts_default_icon)
            TabbarItemType.LIVE_FEED -> return checkTabBar(R.string.live_feed_default_title, R.string.live_feed_default_icon)
            TabbarItemType.WEB_VIEW -> return checkTabBar(R.string.web_view_default_title, R.string.web_view_default_icon)
            TabbarItemType.APP_SWITCH -> return checkTabBar(R.string.app_switch_default_title, R.string.app_switch_default_icon)
            TabbarItemType.SETTINGS -> return checkTabBar(R.string.settings_default_title, R.string.settings_default_icon)
            TabbarItemType.CONSENT_DIALOG -> return checkTabBar(R.string.consent_dialog_default_title, R.string.consent_dialog_default_icon)
            TabbarItemType.LOGINBUY -> return checkTabBar(R.string.loginbuy_default_title, R.string.loginbuy_default_icon)
            TabbarItemType.BOOKMARKS -> return checkTabBar(R.string.bookmarks_default_title, R.string.bookmarks_default_icon)
            TabbarItemType.MY_DOWNLOADS -> return checkTabBar(R.string.my_downloads_default_title, R.string.my_downloads_default_icon)
        }
        return tabbarItemConfiguration
    }


    /**
     * Title and icon are handled on their own. If the title is already set and the icon is null,
     * only the icon is filled, and a failed title lookup does not stop the icon from being tried.
     */
    private fun checkTabBar(defaultTitleTabBarItem: Int, defaultIconTabBarItem: Int): TabbarItemConfiguration {
        if (tabbarItemConfiguration.tabbarTitle == null && defaultTitleTabBarItem != 0) {
            // Any exception from the lookup is caught and logged with the item type, so the title
            // stays null and the caller still gets the configuration back.
            try {
                tabbarItemConfiguration.tabbarTitle = appResources.getString(defaultTitleTabBarItem)
            } catch (e: Exception) {
                Log.e(TAG, "checkTabBarItemDefaultValues: Error on getting the default title for the type "
                        + tabbarItemConfiguration.type)
            }

        }
        if (tabbarItemConfiguration.tabbarIcon == null && defaultIconTabBarItem != 0) {
            try {
                // The icon is stored as the resource's string value, the same way as the title.
                tabbarItemConfiguration.tabbarIcon = appResources.getString(defaultIconTabBarItem)
            } catch (e: Exception) {
                Log.e(TAG, "checkTabBarItemDefaultValues: Error on getting the default icon for the type "
                        + tabbarItemConfiguration.type)
            }

        }
        return tabbarItemConfiguration
    }
}
