/*
 * Converts between JSON objects and TabbarItemConfiguration with Moshi. Each field is handled by a
 * child adapter that is fetched from the Moshi instance once, when this adapter is built. Reading
 * matches keys against a fixed options table and stores the values in locals, using two bitmasks
 * to record which keys appeared. The object is then built either with the plain constructor or
 * with a cached reflective defaults constructor, and the extra map is assigned afterwards. Writing
 * emits all eleven keys in the same order as the options table.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import java.lang.reflect.Constructor

class TabbarItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TabbarItemConfiguration>() {
    /**
     * selectName returns the index of the matching key in this table, so the `when` branches in
     * fromJson depend on this order, and inserting a key shifts every later branch. The JSON key
     * "regions" fills the property region.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "pages", "regions",
            "modules", "infoButton", "tabbar_icon", "tabbar_id", "url", "tabbar_title",
            "show_in_menu", "extra")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "type")

    private val nullableListOfPagesItemConfigurationAdapter:
            JsonAdapter<List<PagesItemConfiguration>?> =
            moshi.adapter<List<PagesItemConfiguration>?>(Types.newParameterizedType(List::class.java,
            PagesItemConfiguration::class.java), emptySet(), "pages")

    private val nullableListOfRegionItemConfigurationAdapter:
            JsonAdapter<List<RegionItemConfiguration>?> =
            moshi.adapter<List<RegionItemConfiguration>?>(Types.newParameterizedType(List::class.java,
            RegionItemConfiguration::class.java), emptySet(), "region")

    private val nullableListOfModuleItemConfigurationAdapter:
            JsonAdapter<List<ModuleItemConfiguration>?> =
            moshi.adapter<List<ModuleItemConfiguration>?>(Types.newParameterizedType(List::class.java,
            ModuleItemConfiguration::class.java), emptySet(), "modules")

    private val nullableInfoButtonConfigurationAdapter:
            JsonAdapter<InfoButtonConfiguration?> =
            moshi.adapter<InfoButtonConfiguration?>(InfoButtonConfiguration::class.java,
            emptySet(), "infoButton")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tabbarIcon")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "tabbarId")

    /**
     * The type is not nullable, so fromJson rejects a JSON null for show_in_menu instead of
     * storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "show_in_menu")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, Any::class.java), emptySet(), "extra")

    @Volatile
    private var constructorRef: Constructor<TabbarItemConfiguration>? = null

    override fun toString(): String {
        return StringBuilder(45).append("GeneratedJsonAdapter(").append("TabbarItemConfiguration").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): TabbarItemConfiguration {
        var type: String? = null
        var pages: List<PagesItemConfiguration>? = null
        var region: List<RegionItemConfiguration>? = null
        var modules: List<ModuleItemConfiguration>? = null
        var infoButton: InfoButtonConfiguration? = null
        var tabbarIcon: String? = null
        var tabbarId: Int? = null
        var url: String? = null
        var tabbarTitle: String? = null
        // This starts as false but counts as unset until the key is read, and bit 0x200 of mask0
        // is what records whether it was read.
        var showInMenu: Boolean? = false
        var extra: Map<String, Any>? = null
        // mask0 starts with every bit set, and clearing bit 9 (0x200) means show_in_menu was
        // supplied. Bit 0 of mask1 means the extra key appeared, even if its value was null.
        var mask0 = -1
        var mask1 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        // A type that is present but null fails here, while a type that is absent
                        // fails later with missingProperty when the object is built.
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> pages = nullableListOfPagesItemConfigurationAdapter.fromJson(reader)
                2 -> region = nullableListOfRegionItemConfigurationAdapter.fromJson(reader)
                3 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                4 -> {
                    infoButton = nullableInfoButtonConfigurationAdapter.fromJson(reader)
                }
                5 -> tabbarIcon = nullableStringAdapter.fromJson(reader)
                6 -> tabbarId = nullableIntAdapter.fromJson(reader)
                7 -> url = nullableStringAdapter.fromJson(reader)
                8 -> tabbarTitle = nullableStringAdapter.fromJson(reader)
                9 -> {
                    showInMenu = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("show_in_menu", "show_in_menu", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask1 = mask1 or 0x1
                }
            }
        }
        reader.endObject()
        val result: TabbarItemConfiguration
        // Example: once show_in_menu has been read, -1 with 0x200 cleared equals 0xFFFFFDFF, so
        // every needed value is known and the plain constructor is called with showInMenu.
        if (mask0 == 0xFFFFFDFF.toInt()) {
            result = TabbarItemConfiguration(
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    pages = pages,
                    region = region,
                    modules = modules,
                    infoButton = infoButton,
                    tabbarIcon = tabbarIcon,
                    tabbarId = tabbarId,
                    url = url,
                    tabbarTitle = tabbarTitle,
                    show_in_menu = showInMenu!!
            )
        } else {
            // If show_in_menu was never read, mask0 is still -1 and Kotlin's synthetic defaults
            // constructor is used instead. Its parameters are the declared ones, then an int
            // bitmask, then the marker type. Each set mask bit asks the class to use its declared
            // default for that parameter.
            val localConstructor = this.constructorRef ?:
            TabbarItemConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, List::class.java, List::class.java,
                    InfoButtonConfiguration::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The arguments must follow the declared parameter order exactly, and the trailing
            // null fills the marker slot.
            result = localConstructor.newInstance(
                    type ?: throw Util.missingProperty("type", "type", reader),
                    pages,
                    region,
                    modules,
                    infoButton,
                    tabbarIcon,
                    tabbarId,
                    url,
                    tabbarTitle,
                    showInMenu,
                    mask0,
                    null
            )
        }

        // extra is assigned only when its key was present. An absent key keeps whatever value the
        // object got at construction, while an explicit JSON null overwrites it with null.
        if (mask1 != 0) {
            result.extra = extra
        }

        return result
    }

    /**
     * Writes the property region under "regions", the same key that fromJson reads, so the output
     * reads back into this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: TabbarItemConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("pages")
        nullableListOfPagesItemConfigurationAdapter.toJson(writer, value_.pages)
        writer.name("regions")
        nullableListOfRegionItemConfigurationAdapter.toJson(writer, value_.region)
        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)
        writer.name("infoButton")
        nullableInfoButtonConfigurationAdapter.toJson(writer, value_.infoButton)
        writer.name("tabbar_icon")
        nullableStringAdapter.toJson(writer, value_.tabbarIcon)
        writer.name("tabbar_id")
        nullableIntAdapter.toJson(writer, value_.tabbarId)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("tabbar_title")
        nullableStringAdapter.toJson(writer, value_.tabbarTitle)
        writer.name("show_in_menu")
        booleanAdapter.toJson(writer, value_.show_in_menu)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
