/*
 * Turns one raw JSON module configuration into a typed ModuleItemConfiguration for Moshi. fromJson
 * first reads the whole value into a map tree and looks up its type string, which VLModuleTypes
 * resolves to a module type. It then binds that same tree with a plain Moshi adapter for the
 * matching concrete class. Custom types keep the raw map, and anything that is not an object with
 * a type becomes an empty CustomModuleConfiguration.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.BookmarksModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.types.VLModuleTypes

/**
 * Parses the configuration of a module to the right [ModuleItemConfiguration], or to the base
 * [CustomModuleConfiguration] for custom modules and configurations without a type.
 */

internal class ModuleConfigurationParser {
    /**
     * Built with Moshi's standard adapters only, without this parser, and reused by every branch
     * of fromJson to bind the concrete configuration classes.
     */
    private val moshi = Moshi.Builder().build()

    /**
     * A Moshi instance that has this object added calls this method wherever a
     * ModuleItemConfiguration is read; the whole next value is consumed before any decision is
     * made.
     */
    @FromJson
    fun fromJson(moduleJson: JsonReader): ModuleItemConfiguration {
        // readJsonValue turns the value into plain types: objects become maps, arrays become lists
        // and numbers become Doubles. Each adapter below re-reads this tree with fromJsonValue.
        val json = moduleJson.readJsonValue()
        // Arrays, strings, numbers, booleans and null skip every branch and reach the empty custom
        // default at the end.
        if (json is Map<*, *>) {
            val jsonHashMap = json as Map<String, Any>
            // An object without a type key is not inspected further, so its other keys are
            // dropped; for example {"title":"x"} gives a CustomModuleConfiguration with an empty
            // map.
            if (jsonHashMap.containsKey("type")) {
                // This cast throws when type holds a non-string value, such as a number or null.
                val typeString = jsonHashMap["type"] as String
                // The when has no else branch, so it compiles only while every VLModuleTypes value
                // is listed, and a new value needs its own branch here. Each !! throws if the
                // adapter returns null.
                return when (VLModuleTypes.mapStringToModuleType(typeString)) {
                    VLModuleTypes.VLNewestIssue -> {
                        moshi.adapter(NewestIssueModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLSection -> {
                        moshi.adapter(SectionModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLPublication -> {
                        moshi.adapter(PublicationModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLLiveFeed -> {
                        moshi.adapter(LiveFeedModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    // Narrated articles share the article teaser configuration class with the
                    // VLArticleTeaser branch further down.
                    VLModuleTypes.VLNarratedArticle -> {
                        moshi.adapter(ArticleTeaserModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLPodcast -> {
                        moshi.adapter(PodcastModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLArchive -> {
                        moshi.adapter(ArchiveModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLArchiveTeaser -> {
                        moshi.adapter(ArchiveTeaserModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLArticleTeaser -> {
                        moshi.adapter(ArticleTeaserModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLPublications -> {
                        TODO()
                    }
                    VLModuleTypes.VLDFP -> {
                        moshi.adapter(DFPModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLWebView -> {
                        moshi.adapter(WebviewModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLYoutube -> {
                        moshi.adapter(YoutubeModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLSearch -> {
                        moshi.adapter(SearchModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLMyDownloads -> {
                        moshi.adapter(MyDownloadsItemConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLSpacer -> {
                        moshi.adapter(SpacerModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLBookmarks -> {
                        moshi.adapter(BookmarksModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLMobileEdition -> {
                        moshi.adapter(MobileEditionModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLAppSwitch -> {
                        moshi.adapter(AppSwitchModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    VLModuleTypes.VLDemo -> {
                        moshi.adapter(DemoModuleConfiguration::class.java).fromJsonValue(json)!!
                    }
                    // Custom modules keep the complete raw map, and type is set from that map's
                    // own type string.
                    VLModuleTypes.CustomModule -> {
                        CustomModuleConfiguration(jsonHashMap)
                            .apply {
                                type = jsonHashMap["type"] as String
                            }
                    }
                }
            }
        }
        return CustomModuleConfiguration(emptyMap<String, Any>()) //defaults to custom module with no config
    }

    @ToJson
    fun toJson(moduleConfiguration: ModuleItemConfiguration): String {
        return moduleConfiguration.toString()
    }
}
