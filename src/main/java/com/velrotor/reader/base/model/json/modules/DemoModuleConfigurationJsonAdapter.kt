/*
 * Converts JSON objects to and from DemoModuleConfiguration with Moshi. fromJson matches each key
 * against a fixed name table, decodes its value with one of the per-type delegate adapters, and
 * records which keys appeared. It then builds the object with only demoTitle and showBanner as
 * constructor arguments and assigns every other field afterwards. toJson writes all 24 keys in the
 * same order as the name table. The only mutable state kept between calls is a lazily cached
 * reflective constructor, used when a constructor argument is absent from the input.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for parsing JSON module configuration arguments into a [DemoModuleConfiguration].
 */
class DemoModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<DemoModuleConfiguration>() {

    /**
     * selectName returns a name's position in this table, and the branches in fromJson are
     * numbered by that position, so adding, removing or reordering a name means renumbering those
     * branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "demoTitle",
        "showBanner",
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
        "type")

    /**
     * One adapter serves every nullable String field, not just demoTitle; a JSON null decodes to
     * null here instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "demoTitle")

    /**
     * Boolean::class.java is the primitive boolean type, so this adapter does not accept null; it
     * is shared by showBanner, fillContainer, hideOnPhone and hideOnTablet.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "showBanner")

    /**
     * Decodes "extra" as a map whose keys and values may be of any type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                    Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Primitive int adapter shared by the margins, moduleHeight, moduleTitleSize and numberOfRows,
     * none of which may be null.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "leftMargin")

    /**
     * javaObjectType yields the boxed Integer type, so the two item size fields may be JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Same String type as nullableStringAdapter, but fromJson rejects a null result for
     * moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Found by reflection the first time a constructor argument is missing, then reused; volatile
     * so other threads see the stored value, and concurrent first calls may each look it up, with
     * the last write kept.
     */
    @Volatile
    private var constructorRef: Constructor<DemoModuleConfiguration>? = null

    override fun toString(): String {
        val sb = StringBuilder(45).append("GeneratedJsonAdapter(").append("DemoModuleConfiguration").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): DemoModuleConfiguration {

        // Starts as false, not null, so a primitive value can still be passed to the defaults
        // constructor when the key is absent; bit 1 of mask0 then tells that constructor to ignore
        // it.
        var showBanner: Boolean? = false
        // Bits of constructor parameters that were present in the JSON
        var mask0 = -1
        var demoTitle: String? = null
        var extra: Map<*, *>? = null
        // For nullable fields a separate flag tells an absent key from an explicit JSON null: with
        // the flag set, null overwrites the object's own value; without it, that value is kept.
        var extraSet = false
        // For non-null fields null means only "key absent", because a JSON null for them fails the
        // parse before it can be stored.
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

        // The input must be a JSON object; any other token fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, because each branch simply overwrites
            // its local.
            when (reader.selectName(options)) {
                0 -> {
                    demoTitle = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared on presence, not on a non-null value, so {"demoTitle":
                    // null} passes null to the constructor instead of letting the default apply.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    showBanner = booleanAdapter.fromJson(reader)
                    if (showBanner == null) {
                        throw Util.unexpectedNull("showBanner", "showBanner", reader)
                    }
                    // Clearing bit 1 marks showBanner as supplied; with demoTitle also present
                    // mask0 becomes 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                3 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                4 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                5 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                6 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                7 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                8 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                9 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                10 -> {
                    moduleHeight = intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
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
                19 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    }
                }
                20 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                21 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                22 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                23 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; trailing members were already handled by the loop.
        reader.endObject()
        // 0xfffffffc has every bit set except bits 0 and 1, so this holds only when both
        // constructor keys were seen. Example: {"demoTitle":"x"} leaves mask0 = 0xfffffffe; bit 1
        // is still set, so the else branch runs and the class default replaces showBanner.
        val result = if (mask0 == 0xfffffffc.toInt()) {
            DemoModuleConfiguration(demoTitle, showBanner as Boolean)
        } else {
            // Some constructor parameters were missing, so the synthetic defaults constructor fills them in
            val localConstructor: Constructor<DemoModuleConfiguration> = this.constructorRef
                    ?: DemoModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to replace with their declared
            // defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(demoTitle, showBanner, mask0, null)
        }
        // Only an explicit "extra" key changes the field, even when its value is null.
        if (extraSet) {
            result.extra = extra
        }
        // When the key was absent the elvis assigns the object's current value back to itself, so
        // the class default survives.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Example: {"moduleBackgroundColor": null} sets the field to null, while omitting the key
        // leaves whatever the object was built with.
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
        // moduleTitleColor, moduleTitleFont, moduleTitleSize and numberOfRows follow the same
        // keep-if-absent rule as the margins above.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet) {
            result.type = type
        }
        // The returned object is new on each call; nothing from it is cached.
        return result
    }

    /**
     * Wrapping the adapter with nullSafe makes a null value write JSON null instead of throwing.
     */
    override fun toJson(writer: JsonWriter, value: DemoModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written on each call, in the name table's order; whether null fields
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("demoTitle")
        nullableStringAdapter.toJson(writer, value.demoTitle)
        writer.name("showBanner")
        booleanAdapter.toJson(writer, value.showBanner)
        writer.name("extra")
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
        // moduleTitleColor and moduleTitleFont use the String adapter that fromJson treats as
        // non-null, so reading this output back rejects a null in either field.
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
