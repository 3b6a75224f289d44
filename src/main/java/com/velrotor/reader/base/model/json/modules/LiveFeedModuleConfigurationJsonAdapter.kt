/*
 * Converts LiveFeedModuleConfiguration to and from JSON with Moshi, keyed by the fixed name list
 * in options. fromJson reads each known key into a local, skips unknown keys, then builds the
 * object from five constructor arguments and assigns the other properties afterward. Non-nullable
 * fields reject a JSON null, so a null local means the key was absent. Nullable fields carry a
 * matching Set flag, so an explicit null overwrites the default while a missing key leaves it.
 * toJson writes every property back in the same order as the options list.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LiveFeedModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveFeedModuleConfiguration>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson depend on it, so inserting or reordering a name shifts every later branch;
     * "rss_url" is the JSON spelling of the rssUrl property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "disableImages",
            "openItemsExternally", "rss_url", "shouldValidateUser", "extra", "fillContainer",
            "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * One nullable String adapter serves every nullable string key, not only the "category" key it
     * is labelled with.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "category")

    /**
     * javaObjectType selects the boxed Boolean, so this adapter can carry a JSON null through as
     * Kotlin null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "disableImages")

    /**
     * Reads any JSON object as a Map with wildcard key and value types, so nested values arrive as
     * whatever Moshi's default decoding produces.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    /**
     * The primitive Boolean type is used for the non-nullable fields; a JSON null read through it
     * yields null, which fromJson turns into an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * Boxed Int, used only for the two optional size fields, which may legitimately be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleColor")

    /**
     * 49 is only the builder's starting capacity; the resulting text is always the same.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("LiveFeedModuleConfiguration").append(')')
    }
    /**
     * Reads exactly one JSON object; the reader must be positioned at its opening brace, and on
     * return it sits just past the closing brace.
     */
    override fun fromJson(reader: JsonReader): LiveFeedModuleConfiguration {
        var category: String? = null
        var disableImages: Boolean? = null
        var openItemsExternally: Boolean? = null
        var rssUrl: String? = null
        var shouldValidateUser: Boolean? = null
        var extra: Map<*, *>? = null
        // For each nullable non-constructor property, a Set flag is needed because null alone
        // cannot tell "key absent" from "key present with null".
        var extraSet = false
        // For the non-nullable fields no flag is needed: a JSON null throws before assignment, so
        // null here can only mean the key never appeared.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColorSet = false
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeSet = false
        var moduleTitle: String? = null
        var moduleTitleSet = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet = false
        reader.beginObject()
        // If a key appears twice, each branch simply overwrites its local, so the last value in
        // the object wins.
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for a key not in
            // the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed for an unknown key, otherwise
                    // the next hasNext/selectName call would read the skipped value as a name.
                    reader.skipName()
                    reader.skipValue()
                }
                // Constructor properties have no Set flag: an absent key and an explicit null both
                // end up passed as null.
                0 -> category = nullableStringAdapter.fromJson(reader)
                1 -> disableImages = nullableBooleanAdapter.fromJson(reader)
                2 -> openItemsExternally = nullableBooleanAdapter.fromJson(reader)
                3 -> rssUrl = nullableStringAdapter.fromJson(reader)
                4 -> shouldValidateUser = nullableBooleanAdapter.fromJson(reader)
                5 -> {
                    // For example, "extra": null sets extra to null and extraSet to true, so the
                    // default is replaced by null; omitting "extra" leaves extraSet false.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // A JSON null here makes the adapter return null, and unexpectedNull builds an
                // exception naming the property, the JSON key and the reader's path, which is then
                // thrown.
                6 -> fillContainer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                7 -> hideOnPhone = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                8 -> hideOnTablet = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                9 -> leftMargin = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                10 -> marginAboveTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                11 -> marginBelowTitle = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                12 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                13 -> moduleHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                // Same pattern as moduleBackgroundColor: the flag records presence even when the
                // value read is null.
                14 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                15 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                16 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                17 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                18 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                19 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                20 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                21 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                // moduleTitleColor and moduleTitleFont are non-null strings, so unlike the other
                // string keys they reject a JSON null.
                22 -> moduleTitleColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                23 -> moduleTitleFont = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                24 -> moduleTitleSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                25 -> numberOfRows = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                26 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Consumes the closing brace; this must follow the loop so the reader is left positioned
        // after this object for the caller.
        reader.endObject()
        // Only these five properties go through the constructor; every other property is assigned
        // afterward, so the class must expose them as mutable.
        val result = LiveFeedModuleConfiguration(
                category = category,
                disableImages = disableImages,
                openItemsExternally = openItemsExternally,
                rssUrl = rssUrl,
                shouldValidateUser = shouldValidateUser
        )
        // Properties outside the constructor keep their defaults unless present in the JSON
        if (extraSet) {
            result.extra = extra
        }
        // The elvis falls back to the value the constructor already set; for example, JSON without
        // "leftMargin" leaves the local null, and result.leftMargin keeps its default.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Assigned only when the key was present, so {"moduleBackgroundColor": null} clears the
        // default to null, whereas a missing key leaves the default in place.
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
        // Same elvis fallback as the other non-nullable fields; reading never produces null for
        // these, so null here always means the key was absent.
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
     * A null top-level value is refused; callers that need null support must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LiveFeedModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written for every property in options order, regardless of which were present
        // when the object was read.
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)

        writer.name("disableImages")
        nullableBooleanAdapter.toJson(writer, value_.disableImages)

        writer.name("openItemsExternally")
        nullableBooleanAdapter.toJson(writer, value_.openItemsExternally)

        // Written as "rss_url" to match the options entry, so output read back by fromJson lands
        // on rssUrl again.
        writer.name("rss_url")
        nullableStringAdapter.toJson(writer, value_.rssUrl)

        writer.name("shouldValidateUser")
        nullableBooleanAdapter.toJson(writer, value_.shouldValidateUser)

        writer.name("extra")
        // A null map is handed to the nullable adapter, which emits a null value instead of
        // throwing.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)

        writer.name("fillContainer")
        // The non-nullable adapters receive non-null properties, so no null check is needed before
        // these calls.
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
        // Nullable Int adapter, so an unset size is written as null, mirroring how fromJson
        // accepts it.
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
        // moduleTitleColor uses the non-null String adapter, matching fromJson, which rejects a
        // null for this key.
        stringAdapter.toJson(writer, value_.moduleTitleColor)

        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value_.moduleTitleFont)

        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value_.moduleTitleSize)

        writer.name("numberOfRows")
        intAdapter.toJson(writer, value_.numberOfRows)

        writer.name("type")
        // type is written last, so any new property must be added both here and at the matching
        // index in options.
        nullableStringAdapter.toJson(writer, value_.type)

        // Closes the object opened by beginObject; every name written above must be followed by a
        // value before this call.
        writer.endObject()
    }
}
