/*
 * Converts ArchiveSearchResult to and from a JSON object with snake_case keys. fromJson reads keys
 * in any order into nullable locals, and the options table maps each key to a branch. It skips
 * unknown keys and builds the result only after the closing brace. So an explicit null for a
 * required field fails as soon as it is read, and an absent one fails at the end. toJson writes
 * the seven keys in a fixed order through the same three delegate adapters, which are taken from
 * the Moshi instance given to the constructor.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi code gen JsonAdapter
 */
class ArchiveSearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveSearchResult>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offset", "limit",
            "max_snippets", "text_snippet_length", "max_results", "next_offset", "results")

    /**
     * Primitive int adapter shared by all five required int fields, though it is requested under
     * the name offset.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "offset")

    /**
     * Uses the boxed Int type so that a JSON null for next_offset can be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "nextOffset")

    /**
     * Parses the results array, delegating each element to the adapter Moshi supplies for
     * ArchiveSearchResultItem.
     */
    private val listOfArchiveSearchResultItemAdapter: JsonAdapter<List<ArchiveSearchResultItem>> =
            moshi.adapter<List<ArchiveSearchResultItem>>(Types.newParameterizedType(List::class.java,
            ArchiveSearchResultItem::class.java), emptySet(), "searchResults")

    /**
     * The capacity 41 is the exact length of the text built: 21 for the prefix, 19 for the class
     * name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ArchiveSearchResult").append(')') }

    override fun fromJson(reader: JsonReader): ArchiveSearchResult {
        reader.beginObject()
        // A null local means the key has not been seen yet; if a key repeats, the last value read
        // wins.
        var offset: Int? = null
        var limit: Int? = null
        var maxSnippets: Int? = null
        var textSnippetLength: Int? = null
        var maxResults: Int? = null
        var nextOffset: Int? = null
        var searchResults: List<ArchiveSearchResultItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys need both the name and its value consumed, or the next
                    // hasNext/selectName would land mid-entry.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required field throws at once with both the Kotlin and
                    // JSON names, before the object is finished.
                    offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
                        reader)
                }
                1 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
                        reader)
                }
                2 -> {
                    maxSnippets = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("maxSnippets", "max_snippets", reader)
                }
                3 -> {
                    textSnippetLength = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("textSnippetLength", "text_snippet_length", reader)
                }
                4 -> {
                    maxResults = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("maxResults", "max_results", reader)
                }
                5 -> {
                    // No null check here, so an absent next_offset and an explicit null both leave
                    // nextOffset null.
                    nextOffset = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    searchResults = listOfArchiveSearchResultItemAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("searchResults", "results", reader)
                }
                else -> {
                }
            }
        }
        // The object must be closed before the missing-field checks so the reader is left past the
        // whole object.
        reader.endObject()
        // Each required field still null here was never present in the JSON, so missingProperty
        // names it; nextOffset passes through as is.
        return ArchiveSearchResult(
            offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
            maxSnippets = maxSnippets ?: throw Util.missingProperty("maxSnippets", "max_snippets",
                    reader),
            textSnippetLength = textSnippetLength ?: throw
                    Util.missingProperty("textSnippetLength", "text_snippet_length", reader),
            maxResults = maxResults ?: throw Util.missingProperty("maxResults", "max_results",
                    reader),
            nextOffset = nextOffset,
            searchResults = searchResults ?: throw Util.missingProperty("searchResults",
                    "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArchiveSearchResult?) {
        // A null top-level value is rejected; callers wanting null output must use the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("offset")

        intAdapter.toJson(writer, value_.offset)
        writer.name("limit")

        intAdapter.toJson(writer, value_.limit)
        writer.name("max_snippets")

        intAdapter.toJson(writer, value_.maxSnippets)
        writer.name("text_snippet_length")

        intAdapter.toJson(writer, value_.textSnippetLength)
        writer.name("max_results")

        intAdapter.toJson(writer, value_.maxResults)
        writer.name("next_offset")

        // nextOffset may be null; whether the key is then emitted depends on the writer's
        // null-serialization setting.
        nullableIntAdapter.toJson(writer, value_.nextOffset)
        writer.name("results")

        listOfArchiveSearchResultItemAdapter.toJson(writer, value_.searchResults)
        writer.endObject()
    }
}
