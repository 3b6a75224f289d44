package com.velrotor.reader.base.utils

import com.velrotor.reader.R
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app configuration: the JSON asset `<configuration>.json`, where the name is the preference
 * "configuration" (set from the debug menu) or the resource R.string.configuration. Its parts:
 * "settings" (category colours, consent groups and links), "navigation" (`items[0]` holds the tab bar)
 * and "kiosk" (the kiosks, each with an id, titles and optional regions with their own titles).
 */
class AppConfig private constructor(private val config: Config) {

    /** The kiosk shown now: the one the user selected last, else the first. */
    val currentKiosk: Kiosk
        get() = Kiosk(getKiosks().getKiosk(UserConfig.getSelectedKiosk()) ?: getKiosks().getKiosk(0))

    fun getConfig(): Config = config

    fun getKiosks(): Kiosks = Kiosks(config.getJsonObjects(KIOSK))

    fun getConfiguration(): Kiosk = currentKiosk

    /** The settings part (category colours, consent groups and links). */
    fun getConfigJson(): JSONObject = config.settings

    fun toJsonString(indentSpaces: Int): String = config.toString(indentSpaces)

    class Config(val json: JSONObject) {

        val settings: JSONObject = json.optJSONObject("settings") ?: JSONObject()

        val navigation: Navigation = Navigation(json.optJSONObject("navigation") ?: JSONObject())

        /** The tab bar as typed items, each module list parsed into its module configurations. */
        val tabbarConfiguration: TabbarConfiguration by lazy {
            val tabbar = JSONObject().put("tabbar", JSONArray(navigation.tabbarItems))
            Moshi.Builder().add(ModuleConfigurationParser()).build()
                .adapter(TabbarConfiguration::class.java).fromJson(tabbar.toString())!!
        }

        /** The objects of the array [key] at the top level, e.g. the kiosks. */
        fun getJsonObjects(key: String): List<JSONObject> {
            val array = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        }

        fun toString(indentSpaces: Int): String = json.toString(indentSpaces)

        override fun toString(): String = json.toString()
    }

    class Navigation(val json: JSONObject) {

        /** The navigation entries; the first is an object whose first value is the tab bar. */
        val items: JSONArray = json.optJSONArray("items") ?: JSONArray()

        /** The tab bar items in their order. */
        val tabbarItems: List<JSONObject>
            get() {
                val first = items.optJSONObject(0) ?: return emptyList()
                val names = first.names() ?: return emptyList()
                val tabbar = first.optJSONArray(names.getString(0)) ?: return emptyList()
                return (0 until tabbar.length()).mapNotNull { tabbar.optJSONObject(it) }
            }

        /** The tab bar items of the given type ("kiosk", "podcasts"...). */
        fun getItems(type: String): List<JSONObject> = tabbarItems.filter { it.optString("type") == type }
    }

    class Kiosks(private val kiosks: List<JSONObject>) {

        fun getKiosk(index: Int): JSONObject = kiosks[index]

        fun getKiosk(id: String?): JSONObject? = kiosks.firstOrNull { it.optString("id") == id }

    }

    class Kiosk(val jsonObject: JSONObject)

    companion object {
        private const val KIOSK = "kiosk"

        private var loaded: AppConfig? = null
        private var loadedName: String? = null

        /** The name of the configuration asset, without ".json". */
        private fun getConfigurationName(): String = ReaderPreferenceUtilities.getString(
            "configuration",
            ContextHolder.instance.appResources.getString(R.string.configuration),
        )

        @JvmStatic
        @Synchronized
        fun getInstance(): AppConfig {
            val name = getConfigurationName()
            val current = loaded
            if (current != null && name == loadedName) return current
            val text = ContextHolder.instance.context.assets.open("$name.json").bufferedReader().use { it.readText() }
            return AppConfig(Config(JSONObject(text))).also {
                loaded = it
                loadedName = name
            }
        }

        @JvmStatic
        fun get(): AppConfig = getInstance()

        fun getConfig(): Config = getInstance().getConfig()
    }
}
