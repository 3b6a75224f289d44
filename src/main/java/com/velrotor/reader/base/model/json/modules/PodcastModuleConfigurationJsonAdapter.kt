/*
 * Converts PodcastModuleConfiguration to and from JSON objects with Moshi, one key per property.
 * fromJson reads keys in any order into local variables and then builds the object in one of two
 * ways, depending on which defaulted constructor parameters appeared: a direct constructor call or
 * the Kotlin default-argument constructor. It then assigns the mutable properties that are not
 * constructor parameters. toJson writes all thirty keys in a fixed order through the same child
 * adapters. The only mutable state shared between calls is the cached reflective constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Child adapters are resolved once from the given Moshi instance at construction, so each
 * conversion only reuses them.
 */
class PodcastModuleConfigurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PodcastModuleConfiguration>() {
    /**
     * The position of each name here is the index that selectName returns, and the branches of
     * fromJson depend on it. Inserting, removing or reordering an entry shifts every later branch.
     * For example, "type" is index 29 and "extra" is index 8. Three keys differ from their
     * property names: enable_show_all_button, file_name and snake-case directory siblings such as
     * file_name map to camel-case properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory",
            "enable_show_all_button", "file_name", "limit", "title", "excludeChannels", "includeChannels",
            "limitPerChannel", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleHeight",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by every String? property: directory, file_name, title, type and all nullable colour
     * and font keys. The "directory" argument only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "directory")

    /**
     * Used for every non-null Boolean property, not only enableShowAllButton.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableShowAllButton")

    /**
     * Reads limit and the nullable headline and subheadline sizes, so a JSON null stays null for
     * these.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")

    /**
     * Used for both channel lists. A JSON null list is rejected in fromJson through unexpectedNull
     * rather than stored.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "excludeChannels")

    /**
     * Shared by limitPerChannel, the margins, moduleHeight, moduleTitleSize and numberOfRows, all
     * of which reject null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "limitPerChannel")

    /**
     * Reads extra as a map whose key and value types are left open, so nested JSON values arrive
     * as whatever Moshi builds for untyped data.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Unlike nullableStringAdapter, this one is for moduleTitleColor and moduleTitleFont, where a
     * null value is rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Holds the synthetic default-argument constructor once it has been looked up. If two threads
     * reach the first lookup together, both may perform it, and either result is stored. Volatile
     * makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PodcastModuleConfiguration>? = null

    /**
     * The builder capacity of 48 matches the result exactly: 21 characters for
     * "GeneratedJsonAdapter(", 26 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(48)
            .append("GeneratedJsonAdapter(").append("PodcastModuleConfiguration").append(')')
            .toString()
    }

    /**
     * Each property has a local that stays null when its key is absent. The *Set flags record keys
     * that were present even when their value was null. Unknown keys are skipped, and a repeated
     * key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PodcastModuleConfiguration {
        var directory: kotlin.String? = null
        // Starts as false rather than null because it is passed to a primitive boolean parameter
        // through reflection, where null could not be unboxed. When the key is absent, the mask
        // bit makes the constructor use its own default instead.
        var enableShowAllButton: kotlin.Boolean? = false
        var fileName: kotlin.String? = null
        var limit: kotlin.Int? = null
        var title: kotlin.String? = null
        var excludeChannels: List<String>? = null
        var includeChannels: List<String>? = null
        // Starts at 0 for the same reason as enableShowAllButton: the reflective call needs a
        // non-null int, and the constructor ignores the value while bit 7 of mask0 stays set.
        var limitPerChannel: kotlin.Int? = 0
        var extra: Map<*, *>? = null
        var fillContainer: kotlin.Boolean? = null
        var hideOnPhone: kotlin.Boolean? = null
        var hideOnTablet: kotlin.Boolean? = null
        var leftMargin: kotlin.Int? = null
        var marginAboveTitle: kotlin.Int? = null
        var marginBelowTitle: kotlin.Int? = null
        var moduleBackgroundColor: kotlin.String? = null
        var moduleHeight: kotlin.Int? = null
        var moduleItemBackgroundColor: kotlin.String? = null
        var moduleItemHeadlineColor: kotlin.String? = null
        var moduleItemHeadlineFont: kotlin.String? = null
        var moduleItemHeadlineSize: kotlin.Int? = null
        var moduleItemSubheadlineColor: kotlin.String? = null
        var moduleItemSubheadlineFont: kotlin.String? = null
        var moduleItemSubheadlineSize: kotlin.Int? = null
        var moduleTitle: kotlin.String? = null
        var moduleTitleColor: kotlin.String? = null
        var moduleTitleFont: kotlin.String? = null
        var moduleTitleSize: kotlin.Int? = null
        var numberOfRows: kotlin.Int? = null
        var type: kotlin.String? = null
        // Bit n corresponds to constructor parameter n. A set bit asks the default-argument
        // constructor to use that parameter's default. Only bits 1, 5, 6 and 7 are ever cleared
        // here, for enableShowAllButton, excludeChannels, includeChannels and limitPerChannel.
        var mask0 = -1
        // These flags separate "key absent" from "key present with null" for nullable properties,
        // so an explicit null can still overwrite a default.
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
        var extraSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name is not in options. Both name and value are then
            // skipped so the reader stays aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    directory = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    enableShowAllButton = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "enableShowAllButton",
                            "enable_show_all_button",
                            reader,
                        )
                    // Clears bit 1 (value 2), marking enableShowAllButton as supplied so its
                    // default is not applied.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    limit = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    excludeChannels =
                        listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "excludeChannels",
                            "excludeChannels",
                            reader,
                        )
                    // Clears bit 5 (value 32) for excludeChannels.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    includeChannels = listOfStringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("includeChannels", "includeChannels", reader)
                    // Clears bit 6 (value 64) for includeChannels.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    limitPerChannel = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "limitPerChannel",
                        "limitPerChannel",
                        reader,
                    )
                    // Clears bit 7 (value 128) for limitPerChannel.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // Setting extraSet even when the JSON value is null lets an explicit null
                    // replace the property's initial value after construction.
                    extraSet = true
                }
                9 -> {
                    // These non-null properties have no Set flag. Null is rejected here, so a null
                    // local later means only that the key was absent, and the `?:` after
                    // construction keeps the existing value.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "fillContainer",
                        "fillContainer",
                        reader,
                    )
                }
                10 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "hideOnPhone",
                        "hideOnPhone",
                        reader,
                    )
                }
                11 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "hideOnTablet",
                        "hideOnTablet",
                        reader,
                    )
                }
                12 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "leftMargin",
                        "leftMargin",
                        reader,
                    )
                }
                13 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginAboveTitle",
                        "marginAboveTitle",
                        reader,
                    )
                }
                14 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "marginBelowTitle",
                        "marginBelowTitle",
                        reader,
                    )
                }
                15 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    // The Set flag is what allows "moduleBackgroundColor": null to overwrite the
                    // value, because the later assignment is guarded by the flag and not by the
                    // value.
                    moduleBackgroundColorSet = true
                }
                16 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleHeight",
                        "moduleHeight",
                        reader,
                    )
                }
                17 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                18 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                19 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                20 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                21 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                22 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                23 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                24 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                25 -> {
                    // Colour and font properties differ here: moduleTitleColor and moduleTitleFont
                    // throw on null, while the moduleItem* colours and fonts accept it.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleColor",
                        "moduleTitleColor",
                        reader,
                    )
                }
                26 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleFont",
                        "moduleTitleFont",
                        reader,
                    )
                }
                27 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "moduleTitleSize",
                        "moduleTitleSize",
                        reader,
                    )
                }
                28 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "numberOfRows",
                        "numberOfRows",
                        reader,
                    )
                }
                29 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // endObject is called before construction, so a malformed object fails before any instance
        // is built.
        reader.endObject()
        val result: PodcastModuleConfiguration
        // -227 is -1 with bits 1, 5, 6 and 7 cleared (-1 - 2 - 32 - 64 - 128). For example, a
        // document that omits only limitPerChannel leaves bit 7 set, gives mask0 = -99 and takes
        // the reflective branch. The non-null assertions are sound here because every one of those
        // four locals was assigned a non-null value.
        if (mask0 == -227) {
            // All constructor parameters with default values were read, so the constructor is called directly
            result = PodcastModuleConfiguration(
                    directory = directory,
                    enableShowAllButton = enableShowAllButton!!,
                    fileName = fileName,
                    limit = limit,
                    title = title,
                    excludeChannels = excludeChannels!!,
                    includeChannels = includeChannels!!,
                    limitPerChannel = limitPerChannel!!
            )
        } else {
            // The parameter types must match the synthetic constructor exactly: the eight declared
            // parameters, then an int mask and the marker type. A mismatch fails at
            // getDeclaredConstructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PodcastModuleConfiguration> =
                this.constructorRef ?: (PodcastModuleConfiguration::class.java.getDeclaredConstructor(
                        kotlin.String::class.java, kotlin.Boolean::class.javaPrimitiveType,
                        kotlin.String::class.java, kotlin.Int::class.javaObjectType,
                        kotlin.String::class.java, List::class.java, List::class.java,
                        kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // The mask is passed after the eight values, and null fills the marker slot.
            // Parameters whose bit is still set receive their declared default, and the
            // placeholder passed in is ignored.
            result = localConstructor.newInstance(
                    directory,
                    enableShowAllButton,
                    fileName,
                    limit,
                    title,
                    excludeChannels,
                    includeChannels,
                    limitPerChannel,
                    mask0,
                    null
            )
        }
        // Properties outside the constructor are assigned after it returns, so any initial value
        // from the class stays in place unless the JSON supplied the key.
        if (extraSet) result.extra = extra
        // For non-null properties, absence is detected by a null local, which cannot come from
        // JSON because null was rejected while reading.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Nullable properties use the flag instead of `?:`, so an explicit null overwrites the
        // initial value and an absent key keeps it.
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
        // The returned object reflects constructor defaults, initial values and JSON values, with
        // JSON taking precedence wherever a key was present.
        return result
    }

    /**
     * Writes every property under the same key names that options recognises, including the three
     * keys that differ from their property names. Output from this method can therefore be read
     * back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: PodcastModuleConfiguration?) {
        // This adapter does not accept a null value itself; nullSafe() wraps it for that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value_.directory)
        writer.name("enable_show_all_button")
        booleanAdapter.toJson(writer, value_.enableShowAllButton)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value_.limit)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("excludeChannels")
        listOfStringAdapter.toJson(writer, value_.excludeChannels)
        writer.name("includeChannels")
        listOfStringAdapter.toJson(writer, value_.includeChannels)
        writer.name("limitPerChannel")
        intAdapter.toJson(writer, value_.limitPerChannel)
        writer.name("extra")
        // Null-valued nullable properties are handed to the writer as nulls, and the writer's own
        // null setting decides whether the key is emitted.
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
        // moduleTitleColor and moduleTitleFont go through the non-null stringAdapter, matching the
        // null rejection in fromJson.
        stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        // Closes the object opened by beginObject. An exception thrown by a child adapter leaves
        // the object unclosed in the writer.
        writer.endObject()
    }
}
