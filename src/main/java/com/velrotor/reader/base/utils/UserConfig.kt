package com.velrotor.reader.base.utils

import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.json.JSONObject

/**
 * The user's choices over the app configuration: the selected kiosk, the selected region and tab of each
 * kiosk (or kiosk tab, by its tab bar id), and the titles ("customer/title") they give.
 */
object UserConfig {

    private const val SELECTED_KIOSK = "com.velrotor.reader.selected_kiosk"
    private const val SELECTED_REGION = "com.velrotor.reader.selected_region_"
    private const val SELECTED_TAB = "com.velrotor.reader.selected_tab_"
    private const val NO_REGION = -1

    private fun kiosks(): List<JSONObject> = AppConfig.getConfig().getJsonObjects("kiosk")

    private fun kiosk(kioskId: String?): JSONObject? = kiosks().firstOrNull { it.optString("id") == kioskId }

    private fun strings(json: JSONObject?, key: String): Array<String> {
        val array = json?.optJSONArray(key) ?: return emptyArray()
        return Array(array.length()) { array.getString(it) }
    }

    private fun regions(kiosk: JSONObject?): List<JSONObject> {
        val array = kiosk?.optJSONArray("regions") ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** The selected region of the kiosk, else its first region; null for a kiosk without regions. */
    private fun selectedRegion(kiosk: JSONObject?): JSONObject? {
        val regions = regions(kiosk)
        val selected = getSelectedRegion(kiosk?.optString("id"))
        return regions.firstOrNull { it.optInt("id") == selected } ?: regions.firstOrNull()
    }

    /** Makes the kiosk the selected one. */
    @JvmStatic
    fun init(kioskId: String?) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_KIOSK, kioskId)
    }

    /** The id of the selected kiosk, else of the first kiosk. */
    @JvmStatic
    fun getSelectedKiosk(): String? =
        ReaderPreferenceUtilities.getString(SELECTED_KIOSK) ?: kiosks().firstOrNull()?.optString("id")

    /** The configuration of the selected kiosk. */
    @JvmStatic
    fun getCurrentConfig(): JSONObject? = kiosk(getSelectedKiosk()) ?: kiosks().firstOrNull()

    /** The id of the region selected in the kiosk (or kiosk tab) with this id, -1 when none is. */
    @JvmStatic
    fun getSelectedRegion(kioskId: String?): Int = ReaderPreferenceUtilities.getInt(SELECTED_REGION + kioskId, NO_REGION)

    @JvmStatic
    fun saveSelectedRegion(regionId: Int, kioskId: String?) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_REGION + kioskId, regionId)
    }

    /** The region in use in the kiosk: the selected one, else the first; -1 for a kiosk without regions. */
    @JvmStatic
    fun getRegionId(kioskId: String?): Int = selectedRegion(kiosk(kioskId))?.optInt("id", NO_REGION) ?: NO_REGION

    /** The region in use of every kiosk that has regions. */
    @JvmStatic
    fun getSelectedRegionIds(): List<String> = kiosks().mapNotNull { selectedRegion(it)?.optString("id") }

    @JvmStatic
    fun getSelectedTab(kioskId: String?, defaultTab: Int): Int = ReaderPreferenceUtilities.getInt(SELECTED_TAB + kioskId, defaultTab)

    @JvmStatic
    fun saveSelectedTab(position: Int, kioskId: String?) {
        ReaderPreferenceUtilities.setPreferenceValue(SELECTED_TAB + kioskId, position)
    }

    /** The titles of a kiosk configuration: those of its region in use, else its own. */
    @JvmStatic
    fun getFolders(kiosk: JSONObject?): Array<String> {
        val region = selectedRegion(kiosk)
        return if (region != null) strings(region, "titles") else strings(kiosk, "titles")
    }

    @JvmStatic
    fun getTitles(kioskId: String?): Array<String> = getFolders(kiosk(kioskId))

    @JvmStatic
    fun getTitlesFromFirstKiosk(): Array<String> = getFolders(kiosks().firstOrNull())

    @JvmStatic
    fun getDefaultTitles(): Array<String> = getTitlesFromFirstKiosk()

    /** The titles of the selected kiosk. */
    @JvmStatic
    fun getCustomerFolderIds(): Array<String> = getFolders(getCurrentConfig())

    /** Every title of every kiosk and region, each once. */
    @JvmStatic
    fun getAllTitles(): Iterable<String> = kiosks().flatMap { kiosk ->
        strings(kiosk, "titles").asList() + regions(kiosk).flatMap { strings(it, "titles").asList() }
    }.distinct()

    /** The "expose_external_buy" part of the kiosk's region in use. */
    @JvmStatic
    fun getExposeExternalBuyFromSelectedRegion(kioskId: String?): ExposeExternalBuyConfiguration? {
        val json = selectedRegion(kiosk(kioskId))?.optJSONObject("expose_external_buy") ?: return null
        return Moshi.Builder().build().adapter(ExposeExternalBuyConfiguration::class.java).fromJson(json.toString())
    }
}
