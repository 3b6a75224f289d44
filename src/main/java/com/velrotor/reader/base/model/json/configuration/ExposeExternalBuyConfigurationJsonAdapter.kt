/*
 * Converts ExposeExternalBuyConfiguration to and from JSON. webviewHeight has a Kotlin default, so
 * fromJson records in a bitmask whether that key was read. If it was, fromJson calls the plain
 * constructor. If not, it calls Kotlin's default-argument constructor through reflection, so the
 * declared default of 120 applies. extra is assigned after construction only if present.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi code gen JsonAdapter
 */
class ExposeExternalBuyConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExposeExternalBuyConfiguration>() {
    /**
     * Reflective lookup is done lazily and cached; volatile makes a stored constructor visible to
     * other threads using this adapter.
     */
    @Volatile
    private var constructorRef: Constructor<ExposeExternalBuyConfiguration>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("link", "webviewUrl",
            "webviewHeight", "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "link")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "webviewHeight")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, Any::class.java), emptySet(), "extra")

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("ExposeExternalBuyConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): ExposeExternalBuyConfiguration {
        // The 0 is only a placeholder passed when the default applies, since the default-argument
        // constructor ignores that slot while its mask bit is set.
        var webviewHeight: Int? = 0
        reader.beginObject()
        var link: String? = null
        var webviewUrl: String? = null
        var extra: Map<String, Any>? = null
        // Bits still set mark constructor parameters that take their default value
        var mask0 = -1
        var extra_set = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> link = nullableStringAdapter.fromJson(reader)
                1 -> webviewUrl = nullableStringAdapter.fromJson(reader)
                2 -> {
                    webviewHeight = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("webviewHeight", "webviewHeight", reader)
                    // webviewHeight is the third constructor parameter, bit 2 (value 4), so
                    // clearing it marks that a real value was read.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_set = true
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with only bit 2 cleared, meaning webviewHeight was present. For input
        // {"link":"x"} the mask stays -1, so the else branch runs and webviewHeight becomes 120.
        val result = if (mask0 == 0xfffffffb.toInt()) {
            ExposeExternalBuyConfiguration(
                    link = link,
                    webviewUrl = webviewUrl,
                    webviewHeight = webviewHeight!!
            )
        } else {
            // The parameter list matches Kotlin's default-argument constructor: the three declared
            // parameters, one int mask, then the marker type.
            val localConstructor: Constructor<ExposeExternalBuyConfiguration> =
                    this.constructorRef ?:
                    ExposeExternalBuyConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The trailing null fills the marker parameter, which exists only to keep this
            // signature distinct.
            localConstructor.newInstance(
                link,
                webviewUrl,
                webviewHeight,
                mask0,
                null
            )
        }
        // Assigned after construction because extra is a base-class property, not a constructor
        // parameter.
        if (extra_set) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ExposeExternalBuyConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("webviewUrl")
        nullableStringAdapter.toJson(writer, value_.webviewUrl)
        writer.name("webviewHeight")
        // webviewHeight is always written, so a round trip never relies on the default.
        intAdapter.toJson(writer, value_.webviewHeight)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
