/*
 * Reads the configuration shipped with the app and checks what it yields: tab bar items, kiosks
 * and their titles, audio universes, the per-kiosk region choice, and the preference file shared
 * by AppPrefs and the generic preference utilities. UserConfig and AppConfig read the same
 * configuration. A saved region or a UserConfig.init call therefore changes the titles and kiosk
 * that the other calls return.
 */
package com.velrotor.reader.base.utils

import org.robolectric.RuntimeEnvironment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.android.getAllAudioConfigurationsForApp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Before
    fun setUp() {
        // The holder is created only for its side effect and is not kept.
        ContextHolder(RuntimeEnvironment.getApplication())
    }

    @Test
    fun shippedConfigurationGivesTabBarKiosksAndTitles() {
        val config = AppConfig.getConfig()
        val kioskTabs = config.navigation.getItems("kiosk")
        assertEquals(listOf(1), kioskTabs.map { it.getInt("tabbar_id") })
        // Sixteen distinct item types are expected across the tab bar, with duplicates counted
        // once.
        assertEquals(16, config.navigation.tabbarItems.map { it.getString("type") }.distinct().size)

        val firstKiosk = AppConfig.getInstance().getKiosks().getKiosk(0)
        assertEquals("Newspaper", firstKiosk.getString("title"))
        assertEquals("Acme Daily", firstKiosk.getString("toolbar_title"))
        assertArrayEquals(arrayOf("acme/daily", "acme/weekend"), UserConfig.getTitlesFromFirstKiosk())
        // The first kiosk gives two titles. All titles gives three, with the first kiosk's titles
        // first and in the same order.
        assertEquals(listOf("acme/daily", "acme/weekend", "acme/south"), UserConfig.getAllTitles().toList())
        assertEquals(listOf("podcasts"), getAllAudioConfigurationsForApp(config).map { it.universeId })
    }

    @Test
    fun selectedRegionDecidesTitlesAndExternalBuy() {
        assertEquals("1", UserConfig.getSelectedKiosk())
        // With no region saved, kiosk "1" exposes an external buy link.
        assertEquals("http://127.0.0.1:18480/buy", UserConfig.getExposeExternalBuyFromSelectedRegion("1")?.link)

        // Saving region 2 narrows kiosk "1" to one title and removes its external buy link.
        UserConfig.saveSelectedRegion(2, "1")
        assertArrayEquals(arrayOf("acme/south"), UserConfig.getTitles("1"))
        assertEquals(2, UserConfig.getRegionId("1"))
        assertNull(UserConfig.getExposeExternalBuyFromSelectedRegion("1"))

        // a region that is no longer configured falls back to the first region
        UserConfig.saveSelectedRegion(9, "1")
        assertArrayEquals(arrayOf("acme/daily", "acme/weekend"), UserConfig.getCustomerFolderIds())

        // init switches the current kiosk to "2", so the customer folders follow that kiosk. No
        // region was saved for it, so getRegionId gives -1.
        UserConfig.init("2")
        assertEquals("Acme Weekend", AppConfig.getInstance().currentKiosk.jsonObject.getString("toolbar_title"))
        assertArrayEquals(arrayOf("acme/weekend"), UserConfig.getCustomerFolderIds())
        assertEquals(-1, UserConfig.getRegionId("2"))
    }

    @Test
    fun appPrefsShareTheSettingsScreensFile() {
        val appPrefs = AppPrefs.instance()
        assertFalse(appPrefs.downloadOnMobileNetwork)
        // A value written through the generic utilities is seen by a fresh AppPrefs read.
        ReaderPreferenceUtilities.putBoolean("download_on_mobile_network", true)
        assertEquals(true, AppPrefs.getInstance().downloadOnMobileNetwork)
        appPrefs.askToDownloadOnMobileNetwork = false
        // The setter is stored under see_mobile_network_dialog. Reading it back with default true
        // proves it was written as false.
        assertFalse(ReaderPreferenceUtilities.getBoolean("see_mobile_network_dialog", true))
    }
}
