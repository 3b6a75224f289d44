/*
 * Reads and writes DFPModuleConfiguration as a JSON object through Moshi, with one sub-adapter per
 * value type, each built once from the supplied Moshi and reused on every call. fromJson matches
 * each key against a fixed name list and sends the value to the matching sub-adapter. It then
 * builds the object from the seven constructor values and copies the rest onto it as properties.
 * Non-null properties reject JSON null and keep their initial value when the key is missing;
 * nullable ones are copied only if their key appeared, so an explicit null clears them. toJson
 * writes every property back in the same key order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DFPModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DFPModuleConfiguration>() {
    /**
     * selectName returns a key's position in this list, and the branch numbers in fromJson depend
     * on that order, so inserting a name shifts every branch after it; there are 29 names, indexed
     * 0 to 28.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adHeight", "adUnitId",
        "adWidth", "issue", "templateId", "titleKeys", "titleValues", "extra",
        "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
        "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
        "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
        "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
        "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
        "type")

    /**
     * The boxed Integer type gives an adapter that returns null for JSON null. The same adapter
     * also serves adWidth and the item size fields, and the last argument names only the first
     * field that uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "adHeight")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "adUnitId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "titleKeys")

    /**
     * Keys and values are typed as subtypes of Any, so the map's entries are not restricted to one
     * JSON value type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
                    "extra")

    /**
     * Primitive types are requested here and in intAdapter for properties that must not be null,
     * unlike the boxed Integer used in nullableIntAdapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "leftMargin")

    /**
     * Used only for moduleTitleColor and moduleTitleFont; fromJson still checks its result for
     * null and throws if a value is missing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "moduleTitleColor")

    /**
     * The capacity of 44 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 22 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("DFPModuleConfiguration").append(')')
        }

    override fun fromJson(reader: JsonReader): DFPModuleConfiguration {
        // Every local starts as null, so after the loop null means either that the key never
        // appeared or that a nullable field was read as null.
        var adHeight: Int? = null
        var adUnitId: String? = null
        var adWidth: Int? = null
        var issue: String? = null
        var templateId: String? = null
        var titleKeys: List<String>? = null
        var titleValues: List<String>? = null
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
        // These flags separate "key absent" from "key present with null" for the nullable
        // properties, which the null locals alone cannot do.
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
        // The input must be a JSON object; other tokens make beginObject throw before any field is
        // read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name has not been consumed, so both the name and its value are
                    // skipped, and unknown keys are ignored without error.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that appears twice is simply assigned again, so the later value wins.
                0 -> adHeight = nullableIntAdapter.fromJson(reader)
                1 -> adUnitId = nullableStringAdapter.fromJson(reader)
                2 -> adWidth = nullableIntAdapter.fromJson(reader)
                3 -> issue = nullableStringAdapter.fromJson(reader)
                4 -> templateId = nullableStringAdapter.fromJson(reader)
                5 -> titleKeys = nullableListOfStringAdapter.fromJson(reader)
                6 -> titleValues = nullableListOfStringAdapter.fromJson(reader)
                7 -> {
                    // extra may legitimately be null, so presence is recorded separately so that
                    // an explicit null can overwrite the property.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                8 -> {
                    // For non-null properties a JSON null ends parsing with the JsonDataException
                    // from Util.unexpectedNull, which carries the reader's path.
                    fillContainer = booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                9 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                10 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                11 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                12 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                13 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                14 -> {
                    // From here on, nullable string and Int properties follow the same pattern:
                    // read the value, possibly null, and mark the key as seen.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                15 -> {
                    // moduleHeight sits between two nullable fields but is non-null, so it follows
                    // the throwing pattern.
                    moduleHeight = intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                    }
                }
                16 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                17 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                18 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                19 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                20 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                21 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                22 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                23 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                24 -> {
                    // Unlike the other string fields, the title color and font go through the
                    // non-null stringAdapter and reject JSON null.
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    }
                }
                25 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                26 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                27 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                28 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // This consumes the closing brace so that the reader is positioned after the object for
        // whatever reads next.
        reader.endObject()
        // Only these seven values go to the constructor, and they are passed even when null. Every
        // other property is set afterwards on the built instance, so its initial value in the
        // class serves as the default for a missing key.
        val result = DFPModuleConfiguration(
            adHeight = adHeight,
            adUnitId = adUnitId,
            adWidth = adWidth,
            issue = issue,
            templateId = templateId,
            titleKeys = titleKeys,
            titleValues = titleValues
        )
        // Example: {"moduleTitle": null} sets moduleTitleSet and clears result.moduleTitle below;
        // with no moduleTitle key the flag stays false and the initial value is kept.
        if(extraSet) {
            result.extra = extra
        }
        // A null local here can only mean the key was absent, since JSON null already threw in the
        // loop. The Elvis operator then writes the property's current value back to itself, so a
        // document without "fillContainer" leaves it at its initial value.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        if(moduleBackgroundColorSet) {
            result.moduleBackgroundColor = moduleBackgroundColor
        }
        result.moduleHeight = moduleHeight ?: result.moduleHeight
        if(moduleItemBackgroundColorSet) {
            result.moduleItemBackgroundColor = moduleItemBackgroundColor
        }
        if(moduleItemHeadlineColorSet) {
            result.moduleItemHeadlineColor = moduleItemHeadlineColor
        }
        if(moduleItemHeadlineFontSet) {
            result.moduleItemHeadlineFont = moduleItemHeadlineFont
        }
        if(moduleItemHeadlineSizeSet) {
            result.moduleItemHeadlineSize = moduleItemHeadlineSize
        }
        if(moduleItemSubheadlineColorSet) {
            result.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        }
        if(moduleItemSubheadlineFontSet) {
            result.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        }
        if(moduleItemSubheadlineSizeSet) {
            result.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        }
        if(moduleTitleSet) {
            result.moduleTitle = moduleTitle
        }
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if(typeSet) {
            result.type = type
        }
        return result
    }

    /**
     * The adapter itself rejects a null value with NullPointerException; callers that need to
     * write null must wrap it with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: DFPModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 29 keys are written in the order of the options list. Nullable properties are passed
        // as null, and whether the writer then emits null or drops the name depends on its
        // serializeNulls setting.
        writer.beginObject()
        writer.name("adHeight")
        nullableIntAdapter.toJson(writer, value.adHeight)
        writer.name("adUnitId")
        nullableStringAdapter.toJson(writer, value.adUnitId)
        writer.name("adWidth")
        nullableIntAdapter.toJson(writer, value.adWidth)
        writer.name("issue")
        nullableStringAdapter.toJson(writer, value.issue)
        writer.name("templateId")
        nullableStringAdapter.toJson(writer, value.templateId)
        writer.name("titleKeys")
        nullableListOfStringAdapter.toJson(writer, value.titleKeys)
        writer.name("titleValues")
        nullableListOfStringAdapter.toJson(writer, value.titleValues)
        writer.name("extra")
        // extra is handed to the map adapter as it stands, so whatever entries it holds are
        // written out through Moshi's adapters.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
        writer.name("moduleHeight")
        intAdapter.toJson(writer, value.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleColor")
        stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
