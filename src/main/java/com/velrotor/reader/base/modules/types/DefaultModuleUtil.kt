/*
 * Fills in a missing title on a module configuration, or on a kiosk tab, with a default text
 * chosen by the module's type string. checkModule sends the configuration's type to the private
 * helper, which writes the resolved string into moduleTitle only when it is null and hands back
 * the same object. checkModuleTitle does the same lookup but returns a string and changes nothing.
 * Both methods repeat the same list of fourteen types and title resources, so a type added to one
 * list is not picked up by the other.
 */
package com.velrotor.reader.base.modules.types

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Holds only the resource accessor and no per-call state, so one instance can serve any number of
 * configurations.
 */
class DefaultModuleUtil(
        val appResources: AppResources
) {

    /**
     * Changes the passed configuration in place and returns that same instance. Any non-null title
     * is kept, because only null counts as missing. A resource id of 0 skips the lookup, so
     * getString is never called with it.
     */
    private fun checkModuleItemDefaultValues(moduleItemConfiguration: ModuleItemConfiguration, defaultModuleTitle: Int): ModuleItemConfiguration {
        if (moduleItemConfiguration.moduleTitle == null && defaultModuleTitle != 0) {
            moduleItemConfiguration.moduleTitle = appResources.getString(defaultModuleTitle)
        }
        return moduleItemConfiguration
    }

    /**
     * Types with no branch here, such as SECTION, DFP, SPACER, NEWEST_ISSUE, APP_SWITCH or an
     * unknown custom string, fall through and come back untouched. For example, a PODCAST item
     * whose moduleTitle is null leaves with the podcast default title, while one that already has
     * a title keeps it.
     */
    fun checkModule(moduleItemConfiguration: ModuleItemConfiguration): ModuleItemConfiguration {
        // Each branch reassigns this variable, but the helper returns the object it was given, so
        // the caller's configuration is the one that gets changed.
        var moduleItem = moduleItemConfiguration
        when (moduleItem.type) {
            VLModuleTypes.PUBLICATION -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.publication_default_title)
            }
            VLModuleTypes.ARCHIVE_TEASER -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.archive_teaser_default_title)
            }
            VLModuleTypes.LIVE_FEED -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.live_feed_default_title)
            }
            VLModuleTypes.YOUTUBE -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.youtube_default_title)
            }
            VLModuleTypes.BOOKMARKS -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.bookmarks_default_title)
            }
            VLModuleTypes.ARCHIVE -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.archive_default_title)
            }
            VLModuleTypes.PODCAST -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.podcast_default_title)
            }
            VLModuleTypes.ARTICLE_TEASER -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.article_teaser_default_title)
            }
            VLModuleTypes.SEARCH -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.search_default_title)
            }
            VLModuleTypes.DEMO -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.demo_default_title)
            }
            VLModuleTypes.NARRATED_ARTICLE -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.narrated_article_default_title)
            }
            VLModuleTypes.WEB_VIEW -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.web_view_default_title)
            }
            VLModuleTypes.MY_DOWNLOADS -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.my_downloads_default_title)
            }
            VLModuleTypes.MOBILE_EDITION -> {
                moduleItem = checkModuleItemDefaultValues(moduleItem, R.string.mobile_edition_default_title)
            }
        }
        return moduleItem
    }

    /**
     * Looks up a default only when a type is given and the current title is null; otherwise the
     * current title is returned as is. For example, (SEARCH, null) gives the search default title,
     * (SEARCH, "Find") gives "Find", and (null, null) gives null.
     */
    fun checkModuleTitle(typeTabKioskSelected: String?, currentTabTitleKiosk: String?): String? {
        var tabTitle = currentTabTitleKiosk
        if (typeTabKioskSelected != null && currentTabTitleKiosk == null) {
            // An unlisted type reaches the else branch and yields currentTabTitleKiosk, which is
            // null at this point, so the result stays null.
            tabTitle = when (typeTabKioskSelected) {
                VLModuleTypes.PUBLICATION -> appResources.getString(R.string.publication_default_title)
                VLModuleTypes.ARCHIVE_TEASER -> appResources.getString(R.string.archive_teaser_default_title)
                VLModuleTypes.LIVE_FEED -> appResources.getString(R.string.live_feed_default_title)
                VLModuleTypes.YOUTUBE -> appResources.getString(R.string.youtube_default_title)
                VLModuleTypes.BOOKMARKS -> appResources.getString(R.string.bookmarks_default_title)
                VLModuleTypes.ARCHIVE -> appResources.getString(R.string.archive_default_title)
                VLModuleTypes.PODCAST -> appResources.getString(R.string.podcast_default_title)
                VLModuleTypes.ARTICLE_TEASER -> appResources.getString(R.string.article_teaser_default_title)
                VLModuleTypes.SEARCH -> appResources.getString(R.string.search_default_title)
                VLModuleTypes.DEMO -> appResources.getString(R.string.demo_default_title)
                VLModuleTypes.NARRATED_ARTICLE -> appResources.getString(R.string.narrated_article_default_title)
                VLModuleTypes.WEB_VIEW -> appResources.getString(R.string.web_view_default_title)
                VLModuleTypes.MY_DOWNLOADS -> appResources.getString(R.string.my_downloads_default_title)
                VLModuleTypes.MOBILE_EDITION -> appResources.getString(R.string.mobile_edition_default_title)
                else -> currentTabTitleKiosk
            }

        }
        return tabTitle
    }

}
