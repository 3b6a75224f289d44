/*
 * Turns a JSON object into a RegionItemConfiguration and back, key by key. fromJson matches each
 * name against one fixed options table and reads the value with the adapter for its type. It
 * builds the object once the JSON object ends. toJson writes the six keys in a fixed order with
 * the same three adapters, which the Moshi instance supplies at construction.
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
class RegionItemConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegionItemConfiguration>() {
    /**
     * The when branches in fromJson rely on this index order (0 is id, 5 is webview_url), so
     * reordering one without the other mixes up fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "titles", "title",
            "image_url", "background_color", "webview_url")

    /**
     * The boxed Integer type lets a JSON null become a Kotlin null instead of failing as a
     * primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "listOfTitles")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "regionTitle")

    /**
     * 45 is the exact length: 21 characters of prefix, 23 of class name and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("RegionItemConfiguration").append(')') }

    override fun fromJson(reader: JsonReader): RegionItemConfiguration {
        var id: Int? = null
        var listOfTitles: List<String>? = null
        var regionTitle: String? = null
        var imageURL: String? = null
        var backgroundColor: String? = null
        var webViewUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra server
                    // fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an absent or null key leaves
                // the field null; e.g. {"id":3,"x":[1]} gives id 3 and five nulls.
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> listOfTitles = nullableListOfStringAdapter.fromJson(reader)
                2 -> regionTitle = nullableStringAdapter.fromJson(reader)
                3 -> imageURL = nullableStringAdapter.fromJson(reader)
                4 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                5 -> webViewUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return RegionItemConfiguration(
                id = id,
                listOfTitles = listOfTitles,
                regionTitle = regionTitle,
                imageURL = imageURL,
                backgroundColor = backgroundColor,
                webViewUrl = webViewUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: RegionItemConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        // Whether null properties come out as JSON null or are dropped depends on the writer's
        // serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value_.listOfTitles)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.regionTitle)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.imageURL)
        writer.name("background_color")
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("webview_url")
        nullableStringAdapter.toJson(writer, value_.webViewUrl)
        writer.endObject()
    }
}
