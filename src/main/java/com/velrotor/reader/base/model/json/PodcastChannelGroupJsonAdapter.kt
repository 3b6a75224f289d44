/*
 * Converts PodcastChannelGroup to and from JSON with optional priority and name keys. Both fields
 * are nullable, so nothing is required: absent keys, explicit nulls and unknown keys never throw,
 * and each simply leaves or skips a null value. toJson always writes both names in the same order.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi code gen JsonAdapter
 */
class PodcastChannelGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodcastChannelGroup>() {
    /**
     * Branch indexes in fromJson follow this order: 0 for priority, 1 for name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("priority", "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "priority")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "name")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("PodcastChannelGroup").append(')') }

    override fun fromJson(reader: JsonReader): PodcastChannelGroup {
        var priority: Int? = null
        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Any value but a number or null makes the delegate adapter throw; a repeated key
                // keeps the last value.
                0 -> priority = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PodcastChannelGroup(
                priority = priority,
                name = name
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodcastChannelGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // A null field is handed to the nullable adapter rather than skipped here.
        writer.beginObject()
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value_.priority)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
