package com.velrotor.reader.base.model

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.*
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabbarConfigurationTest {

    private val moshi = Moshi.Builder().add(ModuleConfigurationParser()).build()

    @Before
    fun setUp() {
        ContextHolder(RuntimeEnvironment.getApplication())
    }

    @Test
    fun shippedConfigurationParsesIntoTabBarAndModuleConfigurations() {
        val items = AppConfig.getConfig().tabbarConfiguration.tabbarItems
        assertEquals(AppConfig.getConfig().navigation.tabbarItems.map { it.getString("type") }, items.map { it.type })

        val kiosk = items.first { it.type == "kiosk" }
        assertEquals(1, kiosk.tabbarId)
        assertEquals("Newspaper", kiosk.tabbarTitle)
        assertFalse(kiosk.show_in_menu)
        assertEquals(listOf("acme/daily", "acme/weekend"), kiosk.region!![0].listOfTitles)
        assertEquals("North", kiosk.region!![0].regionTitle)
        assertEquals(listOf("Today", "Archive"), kiosk.pages!!.map { it.pageBarTitle })
        assertTrue(items.first { it.type == "my_downloads" }.show_in_menu)

        val modules = items.flatMap { item -> item.modules.orEmpty() + item.pages.orEmpty().flatMap { it.modules.orEmpty() } }
        val classes = modules.associate { it.type to it.javaClass }
        assertEquals(
            mapOf(
                "VLModuleNewestIssue" to NewestIssueModuleConfiguration::class.java,
                "VLModuleSection" to SectionModuleConfiguration::class.java,
                "VLModuleArticleTeaser" to ArticleTeaserModuleConfiguration::class.java,
                "VLModuleSpacer" to SpacerModuleConfiguration::class.java,
                "VLModulePublication" to PublicationModuleConfiguration::class.java,
                "VLModuleMobileEdition" to MobileEditionModuleConfiguration::class.java,
                "VLModuleSearch" to SearchModuleConfiguration::class.java,
                "VLModuleArchive" to ArchiveModuleConfiguration::class.java,
                "VLModuleArchiveTeaser" to ArchiveTeaserModuleConfiguration::class.java,
                "VLModuleLiveFeed" to LiveFeedModuleConfiguration::class.java,
                "VLModulePodCast" to PodcastModuleConfiguration::class.java,
                "VLModuleBookmarks" to BookmarksModuleConfiguration::class.java,
                "VLMyDownloads" to MyDownloadsItemConfiguration::class.java,
                "VLModuleYoutube" to YoutubeModuleConfiguration::class.java,
                "VLModuleDemo" to DemoModuleConfiguration::class.java,
                "VLModuleWebView" to WebviewModuleConfiguration::class.java,
                "VLModuleAppSwitch" to AppSwitchModuleConfiguration::class.java,
                "VLModuleDFP" to DFPModuleConfiguration::class.java
            ),
            classes
        )
        // Own fields, common fields and their defaults come through.
        val publication = modules.filterIsInstance<PublicationModuleConfiguration>().single()
        assertEquals(listOf("acme/daily", "acme/weekend"), publication.titles)
        assertEquals("d MMM yyyy", publication.moduleDateFormat)
        assertEquals(200, modules.filterIsInstance<WebviewModuleConfiguration>().single().moduleHeight)
        assertEquals(18, publication.moduleTitleSize)
    }

    @Test
    fun narratedCustomAndUntypedModules() {
        val type = Types.newParameterizedType(List::class.java, ModuleItemConfiguration::class.java)
        val modules = moshi.adapter<List<ModuleItemConfiguration>>(type).fromJson(
            """[{"type":"VLModuleNarratedArticle","titles":["acme/daily"],"excludeNonNarratedArticles":true},
               {"type":"VLModuleWeather","city":"Aarhus"},
               {"moduleTitle":"no type"}]"""
        )!!
        val narrated = modules[0] as ArticleTeaserModuleConfiguration
        assertTrue(narrated.excludeNonNarratedArticles)
        assertEquals("VLModuleNarratedArticle", narrated.type)

        val custom = modules[1] as CustomModuleConfiguration
        assertEquals("VLModuleWeather", custom.type)
        assertEquals("Aarhus", custom.mapOfConfigurations.entries.single { it.key == "city" }.value)

        val untyped = modules[2] as CustomModuleConfiguration
        assertNull(untyped.type)
        assertTrue(untyped.mapOfConfigurations.isEmpty())
    }

    @Test(expected = JsonDataException::class)
    fun tabWithoutTypeIsRejected() {
        moshi.adapter(TabbarItemConfiguration::class.java).fromJson("""{"tabbar_id":3,"modules":[]}""")
    }

    @Test(expected = JsonDataException::class)
    fun webViewModuleWithoutUrlIsRejected() {
        moshi.adapter(ModuleItemConfiguration::class.java).fromJson("""{"type":"VLModuleWebView","moduleHeight":100}""")
    }
}
