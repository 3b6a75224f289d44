/*
 * Reads and writes the single tabbar key of a TabbarConfiguration, passing the list and its items
 * to the List adapter that the Moshi instance supplies.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi code gen JsonAdapter
 */
class TabbarConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TabbarConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tabbar")

    private val listOfTabbarItemConfigurationAdapter: JsonAdapter<List<TabbarItemConfiguration>> =
            moshi.adapter<List<TabbarItemConfiguration>>(Types.newParameterizedType(List::class.java,
            TabbarItemConfiguration::class.java), emptySet(), "tabbarItems")

    /**
     * 41 is the exact length: 21 characters of prefix, 19 of class name and one parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("TabbarConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): TabbarConfiguration {
        var tabbarItems: List<TabbarItemConfiguration>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit "tabbar": null fails at once, naming both the property and the JSON
                // key, because the field is non-null.
                0 -> tabbarItems = listOfTabbarItemConfigurationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tabbarItems", "tabbar", reader)
            }
        }
        reader.endObject()
        // A missing key fails only after the whole object has been read; e.g. {} or {"other":1}
        // throws here, while an unknown key on its own is skipped.
        return TabbarConfiguration(
                tabbarItems = tabbarItems ?: throw Util.missingProperty("tabbarItems", "tabbar", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TabbarConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tabbar")
        listOfTabbarItemConfigurationAdapter.toJson(writer, value_.tabbarItems)
        writer.endObject()
    }
}
