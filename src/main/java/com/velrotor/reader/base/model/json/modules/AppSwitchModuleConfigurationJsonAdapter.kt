/*
 * Converts AppSwitchModuleConfiguration to and from a JSON object through Moshi, using one shared
 * delegate adapter per value kind. fromJson reads each recognised key into a local variable. It
 * builds the object from the seven image keys, then copies the other values onto its mutable
 * properties, so keys missing from the JSON keep the values the object already holds. Keys that
 * must not be null throw on a JSON null. toJson writes all 29 keys in one fixed order, and every
 * key it writes has a matching entry in the read options.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only here, to look up the delegate adapters once. Those adapters are
 * then reused on every read and write done through this instance.
 */
class AppSwitchModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AppSwitchModuleConfiguration>() {
    /**
     * The position of each name in this list is the number that selectName returns and that the
     * when in fromJson matches. For example, "extra" is 7 and "type" is 28. Inserting, removing or
     * reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("applicationId",
            "drawableForButtonImage_phone", "drawableForButtonImage_tablet_landscape",
            "drawableForButtonImage_tablet_portrait", "urlForButtonImage_phone",
            "urlForButtonImage_tablet_landscape", "urlForButtonImage_tablet_portrait", "extra",
            "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * This one adapter is shared by every key whose value may be a string or null, not only
     * applicationId. The name argument is one of the fields it serves.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
                emptySet(), "applicationId")

    /**
     * Wildcard key and value types let any JSON object be read into a Map of loosely typed
     * entries. A JSON null gives a null map.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(
                Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                    Types.subtypeOf(Any::class.java)),
                emptySet(), "extra")

    /**
     * This is the primitive boolean adapter, so fromJson treats a null from it as an error for the
     * three boolean keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "leftMargin")

    /**
     * The boxed Int type lets the two item size keys accept JSON null. The other int keys use
     * intAdapter and reject null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * This adapter is for moduleTitleColor and moduleTitleFont, which must be non-null strings.
     * Nullable string keys go through nullableStringAdapter instead.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleColor")

    /**
     * The result is a fixed label naming the adapted class. The 50 is only the initial capacity of
     * the builder.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("AppSwitchModuleConfiguration").append(')')
    }

    /**
     * Reads one JSON object. Every key is optional, and keys may come in any order. If a key
     * appears twice, the later value replaces the earlier one. Unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): AppSwitchModuleConfiguration {
        var applicationId: String? = null
        var drawableForButtonImage_phone: String? = null
        var drawableForButtonImage_tablet_landscape: String? = null
        var drawableForButtonImage_tablet_portrait: String? = null
        var urlForButtonImage_phone: String? = null
        var urlForButtonImage_tablet_landscape: String? = null
        var urlForButtonImage_tablet_portrait: String? = null
        var extra: Map<*, *>? = null
        // For keys that may be null, a Set flag records that the key was present. Without it, an
        // absent key and an explicit JSON null would both leave the local at null, and apply could
        // not tell whether to overwrite the property.
        var extraSet: Byte = 0
        // For keys that must not be null, a null local means only that the key was absent, because
        // a JSON null for these keys throws while reading.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColorSet: Byte = 0
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorSet: Byte = 0
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorSet: Byte = 0
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontSet: Byte = 0
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeSet: Byte = 0
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorSet: Byte = 0
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontSet: Byte = 0
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeSet: Byte = 0
        var moduleTitle: String? = null
        var moduleTitleSet: Byte = 0
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet: Byte = 0
        // The reader must be at the start of an object; anything else makes beginObject throw.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a name in options, or -1 for a name that is not
            // listed.
            when (reader.selectName(this.options)) {
                0 -> applicationId = this.nullableStringAdapter.fromJson(reader)
                1 -> drawableForButtonImage_phone = this.nullableStringAdapter.fromJson(reader)
                2 -> drawableForButtonImage_tablet_landscape = this.nullableStringAdapter.fromJson(reader)
                3 -> drawableForButtonImage_tablet_portrait = this.nullableStringAdapter.fromJson(reader)
                4 -> urlForButtonImage_phone = this.nullableStringAdapter.fromJson(reader)
                5 -> urlForButtonImage_tablet_landscape = this.nullableStringAdapter.fromJson(reader)
                6 -> urlForButtonImage_tablet_portrait = this.nullableStringAdapter.fromJson(reader)
                7 -> {
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // Sets bit 1 to mark the key as seen, even when the value read was null.
                    extraSet = (extraSet.toInt() or 1).toByte()
                }
                8 -> {
                    fillContainer = this.booleanAdapter.fromJson(reader)
                    // Rejects an explicit null for a non-null key. The error carries the property
                    // name, the JSON name and the reader's path.
                    if (fillContainer == null) throw Util.unexpectedNull("fillContainer",
                        "fillContainer",
                        reader)
                }
                9 -> {
                    hideOnPhone = this.booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) throw Util.unexpectedNull("hideOnPhone", "hideOnPhone",
                        reader)
                }
                10 -> {
                    hideOnTablet = this.booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) throw Util.unexpectedNull("hideOnTablet",
                        "hideOnTablet", reader)
                }
                11 -> {
                    leftMargin = this.intAdapter.fromJson(reader)
                    if (leftMargin == null) throw Util.unexpectedNull("leftMargin", "leftMargin",
                        reader)
                }
                12 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) throw Util.unexpectedNull("marginAboveTitle",
                        "marginAboveTitle", reader)
                }
                13 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) throw Util.unexpectedNull("marginBelowTitle",
                        "marginBelowTitle", reader)
                }
                14 -> {
                    // moduleBackgroundColor accepts null. The flag, not the value, decides later
                    // whether the property is overwritten.
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = (moduleBackgroundColorSet.toInt() or 1).toByte()
                }
                15 -> {
                    moduleHeight = this.intAdapter.fromJson(reader)
                    if (moduleHeight == null) throw Util.unexpectedNull("moduleHeight",
                        "moduleHeight", reader)
                }
                16 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = (moduleItemBackgroundColorSet.toInt() or 1).toByte()
                }
                17 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = (moduleItemHeadlineColorSet.toInt() or 1).toByte()
                }
                18 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = (moduleItemHeadlineFontSet.toInt() or 1).toByte()
                }
                19 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = (moduleItemHeadlineSizeSet.toInt() or 1).toByte()
                }
                20 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = (moduleItemSubheadlineColorSet.toInt() or 1).toByte()
                }
                21 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = (moduleItemSubheadlineFontSet.toInt() or 1).toByte()
                }
                22 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = (moduleItemSubheadlineSizeSet.toInt() or 1).toByte()
                }
                23 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = (moduleTitleSet.toInt() or 1).toByte()
                }
                24 -> {
                    // Unlike moduleTitle, the title color must be a string.
                    // {"moduleTitleColor":null} throws here.
                    moduleTitleColor = this.stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) throw Util.unexpectedNull("moduleTitleColor",
                        "moduleTitleColor", reader)
                }
                25 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) throw Util.unexpectedNull("moduleTitleFont",
                        "moduleTitleFont", reader)
                }
                26 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) throw Util.unexpectedNull("moduleTitleSize",
                        "moduleTitleSize", reader)
                }
                27 -> {
                    numberOfRows = this.intAdapter.fromJson(reader)
                    if (numberOfRows == null) throw Util.unexpectedNull("numberOfRows",
                        "numberOfRows", reader)
                }
                28 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = (typeSet.toInt() or 1).toByte()
                }
                -1 -> {
                    // The name has not been consumed when selectName returns -1, so both the name
                    // and its value, including any nested structure, are skipped to stay aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, so the reader is left after the object for the caller.
        reader.endObject()
        // The seven image and URL keys go through the constructor. If a key was absent, null is
        // passed for it.
        return AppSwitchModuleConfiguration(applicationId = applicationId,
                drawableForButtonImage_phone = drawableForButtonImage_phone,
                drawableForButtonImage_tablet_landscape = drawableForButtonImage_tablet_landscape,
                drawableForButtonImage_tablet_portrait = drawableForButtonImage_tablet_portrait,
                urlForButtonImage_phone = urlForButtonImage_phone,
                urlForButtonImage_tablet_landscape = urlForButtonImage_tablet_landscape,
                urlForButtonImage_tablet_portrait = urlForButtonImage_tablet_portrait).apply {
            // Values not passed to the constructor are copied onto the object's mutable properties
            // after it is built.
            if (extraSet.toInt() != 0) this.extra = extra
            // The Elvis form keeps the object's current value when the key was absent. For
            // example, a JSON object without "fillContainer" leaves the property as constructed,
            // while {"fillContainer":false} sets it to false.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // A flagged key overwrites the property even with null. {"moduleBackgroundColor":null}
            // clears it, while leaving the key out keeps the current value.
            if (moduleBackgroundColorSet.toInt() != 0) this.moduleBackgroundColor = moduleBackgroundColor
            this.moduleHeight = moduleHeight ?: this.moduleHeight
            if (moduleItemBackgroundColorSet.toInt() != 0) this.moduleItemBackgroundColor = moduleItemBackgroundColor
            if (moduleItemHeadlineColorSet.toInt() != 0) this.moduleItemHeadlineColor = moduleItemHeadlineColor
            if (moduleItemHeadlineFontSet.toInt() != 0) this.moduleItemHeadlineFont = moduleItemHeadlineFont
            // The size keys also use flags, because null is a legal value for them and cannot
            // stand for "absent".
            if (moduleItemHeadlineSizeSet.toInt() != 0) this.moduleItemHeadlineSize = moduleItemHeadlineSize
            if (moduleItemSubheadlineColorSet.toInt() != 0) this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            if (moduleItemSubheadlineFontSet.toInt() != 0) this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            if (moduleItemSubheadlineSizeSet.toInt() != 0) this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            if (moduleTitleSet.toInt() != 0) this.moduleTitle = moduleTitle
            // This line has the same absent-keeps-current rule as fillContainer, because a null
            // for this key was already rejected while reading.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            // type is applied last, under the same flag rule as the other nullable keys.
            if (typeSet.toInt() != 0) this.type = type
        }
    }

    /**
     * Writes every property under the same names that fromJson reads, so output read back with
     * this adapter restores the same values. Whether null values appear in the output is decided
     * by the writer's own null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: AppSwitchModuleConfiguration?) {
        // The adapter itself does not accept a null object. A caller holding a possibly null value
        // must use the nullSafe wrapper, which writes a JSON null instead.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("applicationId")
        this.nullableStringAdapter.toJson(writer, value_.applicationId)
        writer.name("drawableForButtonImage_phone")
        this.nullableStringAdapter.toJson(writer, value_.drawableForButtonImage_phone)
        writer.name("drawableForButtonImage_tablet_landscape")
        this.nullableStringAdapter.toJson(writer, value_.drawableForButtonImage_tablet_landscape)
        writer.name("drawableForButtonImage_tablet_portrait")
        this.nullableStringAdapter.toJson(writer, value_.drawableForButtonImage_tablet_portrait)
        writer.name("urlForButtonImage_phone")
        this.nullableStringAdapter.toJson(writer, value_.urlForButtonImage_phone)
        writer.name("urlForButtonImage_tablet_landscape")
        this.nullableStringAdapter.toJson(writer, value_.urlForButtonImage_tablet_landscape)
        writer.name("urlForButtonImage_tablet_portrait")
        this.nullableStringAdapter.toJson(writer, value_.urlForButtonImage_tablet_portrait)
        writer.name("extra")
        // The map is written as a JSON object by the wildcard map adapter. A null map is written
        // as null.
        this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        // The boolean and int properties are written through the primitive adapters, matching the
        // non-null checks done while reading.
        this.booleanAdapter.toJson(writer, value_.fillContainer)
        writer.name("hideOnPhone")
        this.booleanAdapter.toJson(writer, value_.hideOnPhone)
        writer.name("hideOnTablet")
        this.booleanAdapter.toJson(writer, value_.hideOnTablet)
        writer.name("leftMargin")
        this.intAdapter.toJson(writer, value_.leftMargin)
        writer.name("marginAboveTitle")
        this.intAdapter.toJson(writer, value_.marginAboveTitle)
        writer.name("marginBelowTitle")
        this.intAdapter.toJson(writer, value_.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
        writer.name("moduleHeight")
        this.intAdapter.toJson(writer, value_.moduleHeight)
        writer.name("moduleItemBackgroundColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        this.nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        this.nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        this.nullableStringAdapter.toJson(writer, value_.moduleTitle)
        writer.name("moduleTitleColor")
        // The title color and font go through stringAdapter, mirroring the non-null rule that
        // fromJson enforces for them.
        this.stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        // Closes the object opened at the start. beginObject and endObject must stay paired for
        // the writer to produce valid JSON.
        writer.endObject()
    }
}
