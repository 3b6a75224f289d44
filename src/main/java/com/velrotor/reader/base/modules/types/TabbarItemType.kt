/*
 * Holds the tab bar item type strings that configurations are matched against, plus a check on
 * whether an item of a given type may be saved. The sealed class has no subclasses here and only
 * groups these members.
 */
package com.velrotor.reader.base.modules.types

sealed class TabbarItemType {
    companion object {
        /**
         * Returns false only for the web view, app switch and support email types; any other
         * string, including an unknown one, returns true.
         */
        fun permissionToSaveTabBarItem(type: String): Boolean {
            // tabbar items that should not be saved
            return type != WEB_VIEW
                    && type != APP_SWITCH
                    && type != SUPPORT_EMAIL

        }

        const val WEB_VIEW = "webview"
        const val HELPVIEW = "helpview"
        const val INFOVIEW = "infoview"
        const val SUPPORT_EMAIL = "support_email"
        const val APP_SWITCH = "app_switch"
        const val CONSENT_DIALOG = "consent_dialog"
        const val LOGINBUY = "loginbuy"
        const val KIOSK = "kiosk"
        const val MY_DOWNLOADS = "my_downloads"
        const val BOOKMARKS = "bookmarks"
        const val DEMO = "demo"
        const val DEBUG = "debug"
        const val LIVE_FEED = "live_feed"
        const val YOUTUBE = "youtube"
        const val PODCASTS = "podcasts"
        const val SETTINGS = "settings"
    }
}
