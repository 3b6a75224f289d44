/*
 * Turns InfoButtonConfiguration to and from JSON with Moshi. fromJson reads the keys in any order
 * into locals, skips unknown keys and builds the object once the reader leaves it; toJson writes
 * both keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi code gen JsonAdapter
 */
class InfoButtonConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InfoButtonConfiguration>() {
    /**
     * Index 0 is icon and 1 is shortcutToTabbarType; selectName returns these positions, so the
     * branches below must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "shortcutToTabbarType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "icon")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "shortcutToTabbarType")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("InfoButtonConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): InfoButtonConfiguration {
        var icon: String? = null
        var shortcutToTabbarType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null icon fails at once, unlike shortcutToTabbarType, where null is
                // accepted.
                0 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
                1 -> shortcutToTabbarType = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing icon key fails here, after the whole object has been read.
        return InfoButtonConfiguration(
                icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
                shortcutToTabbarType = shortcutToTabbarType
        )
    }

    override fun toJson(writer: JsonWriter, value_: InfoButtonConfiguration?) {
        // A null value is refused; callers writing nullable values must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("shortcutToTabbarType")
        nullableStringAdapter.toJson(writer, value_.shortcutToTabbarType)
        writer.endObject()
    }
}
