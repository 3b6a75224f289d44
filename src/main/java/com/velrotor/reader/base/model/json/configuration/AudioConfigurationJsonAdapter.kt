/*
 * Converts AudioConfiguration to and from JSON with the keys directory, file_name and extra. The
 * first two are constructor arguments. extra is a mutable property inherited from
 * ExtraConfigurationItem, so fromJson assigns it after construction and only if the key appeared.
 * All three are nullable, so no input key is required and unknown keys are skipped.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi code gen JsonAdapter
 */
class AudioConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "file_name",
            "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "directory")

    /**
     * Reads extra as a map from string to arbitrary JSON values, using whatever representations
     * Moshi's built-in adapters produce.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, Any::class.java), emptySet(), "extra")

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("AudioConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): AudioConfiguration {
        var directory: String? = null
        var filename: String? = null
        var extra: Map<String, Any>? = null
        // Tracks whether extra appeared, because a null local cannot tell an absent key from an
        // explicit JSON null.
        var extra_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> directory = nullableStringAdapter.fromJson(reader)
                1 -> filename = nullableStringAdapter.fromJson(reader)
                2 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_set = true
                }
            }
        }
        reader.endObject()
        // Only the constructor parameters go here; extra is not one of them.
        val result = AudioConfiguration(
                directory = directory,
                filename = filename
        )
        // If the key was absent, the property keeps whatever value the base class gave it.
        if (extra_set) {
            result.extra = extra
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AudioConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("extra")
        // extra is always written, even when it is null.
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
