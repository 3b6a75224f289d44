/*
 * Converts a SectionModuleConfiguration to and from a JSON object with Moshi, one key per
 * property. fromJson reads keys in any order into local variables and builds the object through a
 * constructor for the first three parameters. It then copies each other key onto the instance, but
 * only when that key appeared in the input. The options table, the when branches in fromJson and
 * the write order in toJson all follow one list of 25 names, so a property that is added or moved
 * must change all three together. The per-type adapters are resolved once from the Moshi instance
 * and shared by every key of that type.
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
 * Apart from the cached reflective constructor, it keeps no state between calls, so one instance
 * serves every read and write.
 */
class SectionModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SectionModuleConfiguration>() {
    /**
     * Each position here is the number selectName returns, and the when branches in fromJson rely
     * on that order. A name not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disableAutoHide",
            "showFirstSection",
            "titles",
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
     * This adapter is shared by all five Boolean keys. The name passed only identifies the lookup
     * in Moshi error messages and does not tie the adapter to that key.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "disableAutoHide")

    /**
     * Used for titles only. A JSON null or a missing key both leave the value null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

    /**
     * Keys and values are wildcard subtypes of Any, so whatever object appears under extra is kept
     * as a loose map.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Shared by the six non-null Int keys, from leftMargin to numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    /**
     * Shared by the eight nullable String keys, where a JSON null is kept as null rather than
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Boxed Int adapter used only for the two item size keys, so those keys accept JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Used for moduleTitleColor and moduleTitleFont, where fromJson rejects a JSON null with
     * unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Holds the mask-taking constructor once reflection has found it. Volatile makes a value
     * stored by one thread visible to the others, and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SectionModuleConfiguration>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SectionModuleConfiguration)"

    /**
     * For an empty object no bit of mask0 is cleared, so the defaults constructor builds the
     * object, titles stays null and every other property keeps its value from the instance.
     */
    override fun fromJson(reader: JsonReader): SectionModuleConfiguration {
        reader.beginObject()
        // Each Set flag records whether its key appeared. This separates an absent key, which
        // keeps the instance value, from a nullable key sent as JSON null, which overwrites that
        // value with null.
        var extraSet = false
        var fillContainerSet = false
        var hideOnPhoneSet = false
        var hideOnTabletSet = false
        var leftMarginSet = false
        var marginAboveTitleSet = false
        var marginBelowTitleSet = false
        var moduleBackgroundColorSet = false
        var moduleHeightSet = false
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSizeSet = false
        var moduleTitleSet = false
        var moduleTitleColorSet = false
        var moduleTitleFontSet = false
        var moduleTitleSizeSet = false
        var numberOfRowsSet = false
        var typeSet = false
        // These two start at false only as placeholders. mask0, not this value, decides whether
        // the parsed value or the constructor default is used.
        var disableAutoHide: Boolean? = false
        var showFirstSection: Boolean? = false
        var titles: List<String>? = null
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
        // Bit 0 stands for disableAutoHide and bit 1 for showFirstSection. Starting at -1 sets
        // every bit, and each read clears its own bit. A bit that is still set tells the defaults
        // constructor to use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the JSON do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // 0xfffffffe clears bit 0. If the key repeats, the last value wins and the bit
                    // stays clear.
                    disableAutoHide = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disableAutoHide", "disableAutoHide", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    showFirstSection = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showFirstSection", "showFirstSection", reader)
                    // 0xfffffffd clears bit 1, which leaves both low bits clear once both keys
                    // have been read.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // titles has neither a Set flag nor a mask bit. It is passed to the constructor as
                // read, or as null when the key is absent.
                2 -> titles = nullableListOfStringAdapter.fromJson(reader)
                3 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                4 -> {
                    // A non-null Boolean key sets its flag only after a non-null read, which the
                    // !! in the copy step below relies on.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    fillContainerSet = true
                }
                5 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    hideOnPhoneSet = true
                }
                6 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    hideOnTabletSet = true
                }
                7 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    leftMarginSet = true
                }
                8 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    marginAboveTitleSet = true
                }
                9 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    marginBelowTitleSet = true
                }
                10 -> {
                    // A JSON null is stored and its flag still becomes true, so the null later
                    // replaces the instance default.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                11 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                    moduleHeightSet = true
                }
                12 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                13 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                14 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                15 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                16 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                17 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                18 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                19 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                20 -> {
                    // A JSON null here fails the whole read with a JsonDataException that names
                    // the key and the reader path.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    moduleTitleColorSet = true
                }
                21 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    moduleTitleFontSet = true
                }
                22 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    moduleTitleSizeSet = true
                }
                23 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    numberOfRowsSet = true
                }
                24 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Consumes the closing brace, so the reader is left just after this object for whatever
        // follows it.
        reader.endObject()
        // When every defaulted constructor parameter was read, no default values are needed
        val localInstance: SectionModuleConfiguration = if (mask0 == 0xfffffffc.toInt()) {
            // The casts hold because both variables were assigned non-null values when their bits
            // were cleared.
            SectionModuleConfiguration(disableAutoHide as Boolean,
                    showFirstSection as Boolean,
                    titles)
        } else {
            // Example: if the input holds only disableAutoHide, mask0 is -2 (0xfffffffe), not -4.
            // This branch then runs, and the still-set bit 1 makes showFirstSection take its
            // declared default. The parameter types in this lookup must match that constructor
            // exactly, or getDeclaredConstructor throws.
            val localConstructor: Constructor<SectionModuleConfiguration> = constructorRef ?:
                SectionModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // The disableAutoHide and showFirstSection values are passed even when unused, because
            // the mask decides which of them the constructor takes. The trailing null fills the
            // marker parameter named in the lookup.
            localConstructor.newInstance(disableAutoHide,
                    showFirstSection,
                    titles,
                    mask0, null)
        }
        // Every remaining property is assigned after construction. It gets the parsed value when
        // its key appeared and otherwise its own current value, so an absent key keeps whatever
        // the class initialises it to.
        localInstance.extra = if (extraSet) extra else localInstance.extra
        localInstance.fillContainer = if (fillContainerSet) fillContainer!! else localInstance.fillContainer
        localInstance.hideOnPhone = if (hideOnPhoneSet) hideOnPhone!! else localInstance.hideOnPhone
        localInstance.hideOnTablet = if (hideOnTabletSet) hideOnTablet!! else localInstance.hideOnTablet
        localInstance.leftMargin = if (leftMarginSet) leftMargin!! else localInstance.leftMargin
        localInstance.marginAboveTitle = if (marginAboveTitleSet) marginAboveTitle!! else localInstance.marginAboveTitle
        localInstance.marginBelowTitle = if (marginBelowTitleSet) marginBelowTitle!! else localInstance.marginBelowTitle
        // Nullable properties take the parsed value even when it is null, so an explicit JSON null
        // clears the default.
        localInstance.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else localInstance.moduleBackgroundColor
        localInstance.moduleHeight = if (moduleHeightSet) moduleHeight!! else localInstance.moduleHeight
        localInstance.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else localInstance.moduleItemBackgroundColor
        localInstance.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else localInstance.moduleItemHeadlineColor
        localInstance.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else localInstance.moduleItemHeadlineFont
        // The nullable Int sizes follow the same rule: a key given as null overwrites the default
        // with null.
        localInstance.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else localInstance.moduleItemHeadlineSize
        localInstance.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else localInstance.moduleItemSubheadlineColor
        localInstance.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else localInstance.moduleItemSubheadlineFont
        localInstance.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else localInstance.moduleItemSubheadlineSize
        localInstance.moduleTitle = if (moduleTitleSet) moduleTitle else localInstance.moduleTitle
        // The !! cannot fail here, because moduleTitleColorSet is only set after a non-null string
        // was read.
        localInstance.moduleTitleColor = if (moduleTitleColorSet) moduleTitleColor!! else localInstance.moduleTitleColor
        localInstance.moduleTitleFont = if (moduleTitleFontSet) moduleTitleFont!! else localInstance.moduleTitleFont
        localInstance.moduleTitleSize = if (moduleTitleSizeSet) moduleTitleSize!! else localInstance.moduleTitleSize
        localInstance.numberOfRows = if (numberOfRowsSet) numberOfRows!! else localInstance.numberOfRows
        localInstance.type = if (typeSet) type else localInstance.type
        return localInstance
    }

    /**
     * Writes all 25 keys in the options order. Nothing is skipped for default values, so a
     * read-then-write round trip turns defaulted fields into explicit ones.
     */
    override fun toJson(writer: JsonWriter, value: SectionModuleConfiguration?) {
        // The object itself must not be null. A caller that needs a null object written wraps this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disableAutoHide")
        booleanAdapter.toJson(writer, value.disableAutoHide)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value.showFirstSection)
        writer.name("titles")
        // Nullable properties such as titles and extra are written through nullable adapters. For
        // a null value, the writer's serializeNulls setting decides whether the key appears at
        // all.
        nullableListOfStringAdapter.toJson(writer, value.titles)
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
        // moduleTitleColor and moduleTitleFont are never null at this point, so they are always
        // written as strings.
        stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        // numberOfRows is written as a plain number, in the same position its key holds in the
        // options table.
        intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
