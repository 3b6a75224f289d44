/*
 * Converts between JSON objects and ArchiveTeaserModuleConfiguration using Moshi, with one
 * delegate adapter per value type, all looked up once in the constructor. Reading matches each key
 * to its index in options, keeps every value in a local, and only builds the object once the whole
 * JSON object is consumed. Non-null properties reject JSON null, while nullable ones carry a "Set"
 * flag so an explicit null can be told apart from a missing key. Absent keys leave the defaults of
 * the constructed instance untouched. Writing emits all 24 keys in the same fixed order that
 * options lists.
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
 * The Moshi instance is only used during construction to resolve the delegate adapters; fromJson
 * keeps its state in locals, so one adapter instance can serve repeated calls.
 */
class ArchiveTeaserModuleConfigurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArchiveTeaserModuleConfiguration>() {
    /**
     * The position of each name here is the number the when branches in fromJson match on, so
     * inserting, removing or reordering a name shifts every later branch: "extra" is index 2 and
     * "type" is index 23. "deviation_days" is the JSON key for the deviationDays property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "years",
        "deviation_days",
        "extra",
        "fillContainer",
        "hideOnPhone",
        "hideOnTablet",
        "leftMargin",
        "marginAboveTitle",
        "marginBelowTitle",
        "moduleBackgroundColor",
        "moduleHeight",
        "moduleItemBackgroundColor",
        "moduleItemHeadlineColor",
        "moduleItemHeadlineFont",
        "moduleItemHeadlineSize",
        "moduleItemSubheadlineColor",
        "moduleItemSubheadlineFont",
        "moduleItemSubheadlineSize",
        "moduleTitle",
        "moduleTitleColor",
        "moduleTitleFont",
        "moduleTitleSize",
        "numberOfRows",
        "type"
    )

    /**
     * The trailing string is only the property name Moshi reports in errors; this one adapter is
     * shared by every nullable String field, not just years.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "years"
    )

    /**
     * Key and value types are wildcard subtypes of Any, so "extra" takes any JSON object without a
     * fixed shape and keeps it as a raw Map.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                Types.subtypeOf(Any::class.java),
                Types.subtypeOf(Any::class.java)
            ),
            emptySet(),
            "extra"
        )

    /**
     * Shared by fillContainer, hideOnPhone and hideOnTablet; the checks after each read keep null
     * out of those properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "fillContainer"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "leftMargin"
    )

    /**
     * javaObjectType requests the boxed Integer, so a JSON null here reads as null, unlike
     * intAdapter, whose results are checked and rejected when null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "moduleItemHeadlineSize"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "moduleTitleColor"
    )

    /**
     * Works in two phases: the loop only fills locals, then the result is built from years and
     * deviationDays and the other properties are overwritten. For
     * {"leftMargin":12,"foo":1,"moduleTitle":null}, leftMargin becomes 12, "foo" is skipped,
     * moduleTitle is set to null because its flag is true, and every other property keeps its
     * default.
     */
    override fun fromJson(reader: JsonReader): ArchiveTeaserModuleConfiguration {
        var years: String? = null
        var deviation_days: String? = null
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

        // Without these flags an absent key and an explicit null would look the same, so a missing
        // key would wipe a non-null default or an explicit null could not clear one.
        var extraSet = false
        var moduleBackgroundColorSet = false
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSizeSet = false
        var moduleTitleSet = false
        var typeSet = false

        // The reader must sit at the start of an object or beginObject throws; if a key repeats,
        // the last value wins because each branch overwrites its local.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key it does not know.
            when (reader.selectName(options)) {
                0 -> {
                    years = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    deviation_days = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }

                3 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // Util.unexpectedNull builds a JsonDataException naming the property, the JSON
                    // key and the reader's path, so null is never stored in a non-null property.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull(
                            "fillContainer",
                            "fillContainer",
                            reader
                        )
                    }
                }

                4 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull(
                            "hideOnPhone",
                            "hideOnPhone",
                            reader
                        )
                    }
                }

                5 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull(
                            "hideOnTablet",
                            "hideOnTablet",
                            reader
                        )
                    }
                }

                6 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull(
                            "leftMargin",
                            "leftMargin",
                            reader
                        )
                    }
                }

                7 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull(
                            "marginAboveTitle",
                            "marginAboveTitle",
                            reader
                        )
                    }
                }

                8 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull(
                            "marginBelowTitle",
                            "marginBelowTitle",
                            reader
                        )
                    }
                }

                9 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }

                10 -> {
                    moduleHeight = intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull(
                            "moduleHeight",
                            "moduleHeight",
                            reader
                        )
                    }
                }

                11 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }

                12 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }

                13 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }

                14 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }

                15 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }

                16 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }

                17 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }

                18 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }

                // Unlike moduleTitle, the title color and font use the non-null stringAdapter and
                // fail on JSON null.
                19 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleColor",
                            "moduleTitleColor",
                            reader
                        )
                    }
                }

                20 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleFont",
                            "moduleTitleFont",
                            reader
                        )
                    }
                }

                21 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleSize",
                            "moduleTitleSize",
                            reader
                        )
                    }
                }

                22 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull(
                            "numberOfRows",
                            "numberOfRows",
                            reader
                        )
                    }
                }

                23 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }

                -1 -> {
                    // After a -1 result the name has not been consumed yet, so skipName drops the
                    // key and skipValue then skips its whole value, nested arrays or objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only these two values go through the constructor, so a missing or null years or
        // deviation_days is passed in as null.
        val result = ArchiveTeaserModuleConfiguration(
            years = years,
            deviationDays = deviation_days
        )
        if (extraSet) {
            result.extra = extra
        }
        // Because null was rejected while reading, a null local here can only mean the key was
        // absent, and the elvis then keeps the instance's own default.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Assigned only when the key appeared, even with a null value; an absent key leaves the
        // default in place.
        if (moduleBackgroundColorSet) {
            result.moduleBackgroundColor = moduleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if (moduleItemBackgroundColorSet) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if (moduleItemHeadlineColorSet) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if (moduleItemHeadlineFontSet) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if (moduleItemHeadlineSizeSet) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if (moduleItemSubheadlineColorSet) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if (moduleItemSubheadlineFontSet) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if (moduleItemSubheadlineSizeSet) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if (moduleTitleSet) {
            result.moduleTitle = moduleTitle
        }
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet) {
            result.type = type
        }
        return result
    }

    /**
     * Unlike fromJson, every property is written, null or not; whether a null value keeps its key
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: ArchiveTeaserModuleConfiguration?,
    ) {
        // A null value is rejected here rather than written as JSON null, so callers that may pass
        // null need the nullSafe wrapper the message names.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written in the same order options lists them, so output from this method reads
        // back through the same index mapping.
        writer.beginObject()
        writer.name("years")
        nullableStringAdapter.toJson(writer, value_.years)
        writer.name("deviation_days")
        nullableStringAdapter.toJson(writer, value_.deviationDays)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value_.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value_.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value_.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value_.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value_.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value_.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
        writer.name("moduleHeight")
        intAdapter.toJson(writer, value_.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value_.moduleTitle)
        writer.name("moduleTitleColor")
        stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * The capacity of 54 is exactly the length of the fixed label built below.
     */
    override fun toString(): String {
        return buildString(54) {
            append("GeneratedJsonAdapter(")
            append("ArchiveTeaserModuleConfiguration")
            append(')')
        }
    }
}
