/*
 * Converts MyDownloadsItemConfiguration objects to and from JSON objects using Moshi. When
 * reading, each key is matched against a fixed table of 22 names. The value is handed to a
 * delegate adapter for its type, and the result is held in a local variable. After the object
 * ends, these values are copied onto a freshly built instance, so missing keys keep whatever that
 * instance already holds. When writing, every key is emitted in table order. The branch numbers in
 * fromJson must stay aligned with the table positions.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Delegate adapters are resolved once, when this adapter is constructed, and reused for every
 * call. The adapter holds no per-call state.
 */
class MyDownloadsItemConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyDownloadsItemConfiguration>() {
    /**
     * selectName returns a key's position in this table, and that position selects the when-branch
     * in fromJson. For example, "leftMargin" is 4 and "type" is 21. Inserting or reordering names
     * without renumbering the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("extra", "fillContainer",
        "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
        "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
        "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
        "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
        "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
        "type")

    /**
     * Delegate for the free-form "extra" object, typed as a map with wildcard key and value types.
     * Each delegate is tagged with the first key that uses it. Later fields of the same type share
     * the same delegate, as hideOnPhone shares booleanAdapter here.
     */
    private val extraAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter<Map<*, *>?>(
        Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Primitive boolean delegate. fromJson never stores a null from it: a JSON null becomes an
     * unexpectedNull error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")

    /**
     * Primitive int delegate, shared by leftMargin, both title margins, moduleHeight,
     * moduleTitleSize and numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    /**
     * String delegate for fields that may hold null. Its results are stored as read, including
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Boxed Integer delegate, so that a JSON null can be stored in the two nullable size fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Same String lookup as nullableStringAdapter, but declared non-null. fromJson rejects a null
     * result for moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Produces "GeneratedJsonAdapter(MyDownloadsItemConfiguration)". The 50 is only the builder's
     * starting capacity.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("MyDownloadsItemConfiguration").append(')')
    }

    /**
     * Expects the reader to be positioned at a JSON object. Consumes that object fully, or throws.
     */
    override fun fromJson(reader: JsonReader): MyDownloadsItemConfiguration {
        reader.beginObject()
        // A null local means the key was not seen, or, for nullable fields, that it was explicitly
        // null.
        var extra: Map<*, *>? = null
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineSize: Int? = null
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineSize: Int? = null
        var moduleTitle: String? = null
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        // For nullable fields, null is a legal value, so a null local cannot signal absence. These
        // 0/1 flags record that the key appeared at all. {"type": null} sets typeSet to 1 and
        // overwrites the instance's type with null, while omitting "type" leaves the instance's
        // value untouched.
        var extraSet: Int = 0
        var moduleBackgroundColorSet: Int = 0
        var moduleItemBackgroundColorSet: Int = 0
        var moduleItemHeadlineColorSet: Int = 0
        var moduleItemHeadlineFontSet: Int = 0
        var moduleItemHeadlineSizeSet: Int = 0
        var moduleItemSubheadlineColorSet: Int = 0
        var moduleItemSubheadlineFontSet: Int = 0
        var moduleItemSubheadlineSizeSet: Int = 0
        var moduleTitleSet: Int = 0
        var typeSet: Int = 0
        // If a key repeats, each occurrence is read again and the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For unknown names, both the name and its whole value, including nested
                    // objects, are skipped so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    extra = this.extraAdapter.fromJson(reader)
                    extraSet = 1
                }
                1 -> {
                    // An explicit null for a non-null field aborts the whole read with a
                    // JsonDataException carrying the key and the reader's path.
                    fillContainer = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fillContainer", "fillContainer", reader)
                }
                2 -> {
                    hideOnPhone = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hideOnPhone", "hideOnPhone", reader)
                }
                3 -> {
                    hideOnTablet = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hideOnTablet", "hideOnTablet", reader)
                }
                4 -> {
                    leftMargin = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "leftMargin", "leftMargin", reader)
                }
                5 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                6 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                7 -> {
                    // Stored even when null, because the flag that follows marks the key as
                    // present.
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = 1
                }
                8 -> {
                    moduleHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "moduleHeight", "moduleHeight", reader)
                }
                9 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = 1
                }
                10 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = 1
                }
                11 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = 1
                }
                12 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = 1
                }
                13 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = 1
                }
                14 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = 1
                }
                15 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = 1
                }
                16 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = 1
                }
                17 -> {
                    // Unlike moduleTitle just above, the color must be a non-null string.
                    moduleTitleColor = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                18 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                19 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                20 -> {
                    numberOfRows = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                21 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
            }
        }
        // Must come after the loop has drained every name. It consumes the closing brace so the
        // caller's reader continues after this object.
        reader.endObject()
        // The no-argument constructor supplies defaults for every key missing from the JSON.
        val result = MyDownloadsItemConfiguration()
        // Flag-gated copy: only a key that was present, even with null, replaces the constructor's
        // extra.
        if (extraSet != 0)
            result.extra = extra
        // Non-null fields use Elvis fallback instead of flags: a null local can only mean absent,
        // since explicit nulls were rejected. For {"leftMargin": 8}, leftMargin becomes 8 while
        // fillContainer keeps its constructor value.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        if (moduleBackgroundColorSet != 0)
            result.moduleBackgroundColor = moduleBackgroundColor
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (moduleItemBackgroundColorSet != 0)
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        if (moduleItemHeadlineColorSet != 0)
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        if (moduleItemHeadlineFontSet != 0)
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        if (moduleItemHeadlineSizeSet != 0)
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        if (moduleItemSubheadlineColorSet != 0)
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        if (moduleItemSubheadlineFontSet != 0)
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        if (moduleItemSubheadlineSizeSet != 0)
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        if (moduleTitleSet != 0)
            result.moduleTitle = moduleTitle
        // An absent moduleTitleColor or moduleTitleFont keeps the constructor value, so the result
        // is never left with a null from parsing.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet != 0)
            result.type = type
        return result
    }

    /**
     * Top-level nulls are refused here; callers needing them must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MyDownloadsItemConfiguration?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and all 22 are written every
        // time. Output from this method therefore carries every key fromJson reads, and reading it
        // back sets every field.
        writer.beginObject()
        writer.name("extra")
        // Written even when extra is null. Whether a null value appears in the output is decided
        // by the delegate and the writer.
        this.extraAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        this.booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("hideOnPhone")
        this.booleanAdapter.toJson(writer, value.hideOnPhone)
        writer.name("hideOnTablet")
        this.booleanAdapter.toJson(writer, value.hideOnTablet)
        writer.name("leftMargin")
        this.intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        this.intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        this.intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        // Nullable fields go through the same delegates used for reading, so a null written here
        // reads back as a present, null-valued key.
        this.nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
        writer.name("moduleHeight")
        this.intAdapter.toJson(writer, value.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        this.nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        this.nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        this.nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        this.nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        this.nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleColor")
        // The non-null string delegate is used for moduleTitleColor and moduleTitleFont, matching
        // the reading side.
        this.stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        // Closes the object opened above. beginObject and endObject must stay paired, or the
        // writer's nesting is left open.
        writer.endObject()
    }
}
