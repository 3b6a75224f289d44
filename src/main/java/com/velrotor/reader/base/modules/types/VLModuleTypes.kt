/*
 * Turns module type strings from configuration into singleton objects of a sealed hierarchy, so
 * callers can branch on a closed set of cases instead of raw strings. Any string not listed maps
 * to CustomModule, so the mapping never fails. The same string constants are used directly by the
 * default-title utility.
 */
package com.velrotor.reader.base.modules.types

sealed class VLModuleTypes {
    companion object {
        /**
         * Matching is exact and case-sensitive. For example, "VLModulePodCast" maps to VLPodcast,
         * but "VLModulePodcast" maps to CustomModule.
         */
        fun mapStringToModuleType(nameOfModule: String): VLModuleTypes {
            return when (nameOfModule) {
                SECTION -> VLSection
                PUBLICATION -> VLPublication
                DFP -> VLDFP
                ARCHIVE_TEASER -> VLArchiveTeaser
                NEWEST_ISSUE -> VLNewestIssue
                APP_SWITCH -> VLAppSwitch
                LIVE_FEED -> VLLiveFeed
                YOUTUBE -> VLYoutube
                BOOKMARKS -> VLBookmarks
                ARCHIVE -> VLArchive
                PODCAST -> VLPodcast
                ARTICLE_TEASER -> VLArticleTeaser
                SEARCH -> VLSearch
                SPACER -> VLSpacer
                DEMO -> VLDemo
                NARRATED_ARTICLE -> VLNarratedArticle
                WEB_VIEW -> VLWebView
                MY_DOWNLOADS -> VLMyDownloads
                MOBILE_EDITION -> VLMobileEdition

                else -> return CustomModule
            }
        }
        const val SECTION = "VLModuleSection"
        const val APP_SWITCH = "VLModuleAppSwitch"
        const val PUBLICATION = "VLModulePublication"
        const val DFP = "VLModuleDFP"
        const val ARCHIVE_TEASER = "VLModuleArchiveTeaser"
        const val NEWEST_ISSUE = "VLModuleNewestIssue"
        const val LIVE_FEED = "VLModuleLiveFeed"
        const val YOUTUBE = "VLModuleYoutube"
        const val BOOKMARKS = "VLModuleBookmarks"
        const val ARCHIVE = "VLModuleArchive"
        const val PODCAST = "VLModulePodCast"
        const val ARTICLE_TEASER = "VLModuleArticleTeaser"
        const val SEARCH = "VLModuleSearch"
        const val SPACER = "VLModuleSpacer"
        const val DEMO = "VLModuleDemo"
        const val NARRATED_ARTICLE = "VLModuleNarratedArticle"
        const val WEB_VIEW = "VLModuleWebView"
        /**
         * Unlike the other constants, this value has no "Module" part, so configuration must use
         * exactly this string to reach VLMyDownloads.
         */
        const val MY_DOWNLOADS = "VLMyDownloads"
        const val MOBILE_EDITION = "VLModuleMobileEdition"

    }

    object VLNewestIssue : VLModuleTypes()
    object VLSection : VLModuleTypes()
    object VLPublication : VLModuleTypes()
    object VLLiveFeed : VLModuleTypes()
    object VLNarratedArticle : VLModuleTypes()
    object VLPodcast : VLModuleTypes()
    object VLArchive : VLModuleTypes()
    object VLArchiveTeaser : VLModuleTypes()
    object VLArticleTeaser : VLModuleTypes()
    object VLPublications : VLModuleTypes()
    object VLDFP : VLModuleTypes()
    object VLBookmarks : VLModuleTypes()
    object VLWebView : VLModuleTypes()
    object VLYoutube : VLModuleTypes()
    object VLSearch : VLModuleTypes()
    object VLSpacer : VLModuleTypes()
    object VLMyDownloads : VLModuleTypes()
    object VLMobileEdition : VLModuleTypes()
    object VLAppSwitch : VLModuleTypes()
    object VLDemo : VLModuleTypes()
    /**
     * The fallback result for any string that none of the constants above matches.
     */
    object CustomModule : VLModuleTypes()

}
