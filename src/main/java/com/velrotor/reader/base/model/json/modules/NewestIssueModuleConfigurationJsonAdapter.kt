/*
 * Converts NewestIssueModuleConfiguration to and from a JSON object with Moshi, one key per
 * property. Reading matches each key by its index in a fixed name table and hands the value to a
 * per-type adapter held in a field. It records which keys appeared: the eight constructor
 * parameters that have defaults use bits of an Int mask, and the later properties use flags or
 * null checks. The mask decides between the plain constructor and a reflective call to the
 * defaults constructor, whose lookup is cached. After construction the remaining properties are
 * assigned on the new object, and writing emits every property in the same order as the name
 * table.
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
 * Uses the Moshi instance only to resolve the per-type adapters while the adapter is being
 * constructed. It is not kept as a property afterwards.
 */
class NewestIssueModuleConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<NewestIssueModuleConfiguration>() {
    /**
     * Each name's position is the index that selectName returns, so the when branches in fromJson
     * depend on this order, and inserting or moving a name shifts every later branch. Indices 0 to
     * 17 are the constructor parameters in declaration order, so index i is also that parameter's
     * bit in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundImageSource",
            "backgroundImageSourcePhone", "backgroundImageSourceTabletLandscape",
            "backgroundImageSourceTabletPortrait", "dates", "enableBackgroundImage",
            "enableBackgroundBlur", "enableNewBanner", "limit", "matchTags", "mode",
            "moduleSubTitle", "moduleSubTitleColor", "moduleSubTitleSize", "showFirstSection",
            "tags", "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone",
            "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Resolved once and shared by every nullable string key. The last argument names the first
     * property it serves and only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "backgroundImageSource")

    /**
     * Shared by the required string keys. Where it is used, the elvis-throw after each call is
     * what rejects a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "dates")

    /**
     * Shared by every required boolean key, both the constructor parameters and later properties
     * such as fillContainer and hideOnTablet.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enableBackgroundImage")

    /**
     * javaObjectType selects the boxed Boolean, so a JSON null passes through as a null value
     * instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableNewBanner")

    /**
     * Shared by limit and the required Int properties such as leftMargin, moduleHeight and
     * numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

    /**
     * Boxed Int, so moduleSubTitleSize and the item headline and subheadline sizes may hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleSubTitleSize")

    /**
     * Builds the List<String> type at runtime because generic arguments are erased on the JVM.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "titles")

    /**
     * Map type with wildcard key and value types, so the extra property receives the decoded map
     * without element type checks.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    @Volatile
    private var constructorRef: Constructor<NewestIssueModuleConfiguration>? = null

    /**
     * The 52 only pre-sizes the builder; the result is
     * GeneratedJsonAdapter(NewestIssueModuleConfiguration).
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("NewestIssueModuleConfiguration").append(')')
    }

    /**
     * Reads one JSON object. Each key is matched, decoded and kept in a local, and the object is
     * built only after the closing brace is consumed. Required keys holding JSON null throw,
     * unknown keys are skipped, and a key seen twice keeps its last value. Absent keys leave the
     * constructor or property default in place.
     */
    override fun fromJson(reader: JsonReader): NewestIssueModuleConfiguration {
        var backgroundImageSource: String? = null
        var backgroundImageSourcePhone: String? = null
        var backgroundImageSourceTabletLandscape: String? = null
        var backgroundImageSourceTabletPortrait: String? = null
        var dates: String? = null
        // These four start non-null because the reflective path passes them to primitive
        // parameters, which newInstance cannot fill with null. While their mask bits stay set, the
        // defaults constructor uses its own default instead of these values.
        var enableBackgroundImage: Boolean? = false
        var enableBackgroundBlur: Boolean? = false
        var enableNewBanner: Boolean? = null
        var limit: Int? = 0
        var matchTags: String? = null
        var mode: String? = null
        var moduleSubTitle: String? = null
        var moduleSubTitleColor: String? = null
        var moduleSubTitleSize: Int? = null
        var showFirstSection: Boolean? = false
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // IsSet flags belong to nullable properties, where null is a valid value and cannot mark
        // absence. The flag lets an explicit JSON null overwrite the default, while a missing key
        // leaves the default alone.
        var extraIsSet: Boolean = false
        // Required properties outside the constructor use null itself to mean absent, because
        // their adapters never let a null through.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColorIsSet: Boolean = false
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorIsSet: Boolean = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorIsSet: Boolean = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontIsSet: Boolean = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeIsSet: Boolean = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorIsSet: Boolean = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontIsSet: Boolean = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeIsSet: Boolean = false
        var moduleTitle: String? = null
        var moduleTitleIsSet: Boolean = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeIsSet: Boolean = false
        // Holds one bit per constructor parameter, with bit i for parameter i. All bits start set,
        // and a bit is cleared when its defaulted parameter is read; for example, dates clears bit
        // 4 with 0xffffffef.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's index in options, or -1 when the name is not in
            // options.
            when (reader.selectName(options)) {
                -1 -> {
                    // The name must be consumed before its value can be skipped. Together these
                    // two calls drop an unknown pair, including any nested content.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> backgroundImageSource = nullableStringAdapter.fromJson(reader)
                1 -> backgroundImageSourcePhone = nullableStringAdapter.fromJson(reader)
                2 -> backgroundImageSourceTabletLandscape = nullableStringAdapter.fromJson(reader)
                3 -> backgroundImageSourceTabletPortrait = nullableStringAdapter.fromJson(reader)
                4 -> {
                    // A JSON null here, or for any key read through stringAdapter, intAdapter or
                    // booleanAdapter, throws the JsonDataException built by Util.unexpectedNull,
                    // naming the property and the reader's path.
                    dates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dates",
                            "dates", reader)
                    // Clears bit 4 (0x10), since dates is constructor parameter 4.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    enableBackgroundImage = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableBackgroundImage",
                            "enableBackgroundImage", reader)
                    // Clears bit 5 (0x20) for parameter 5.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    enableBackgroundBlur =
                            booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("enableBackgroundBlur", "enableBackgroundBlur",
                            reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> enableNewBanner = nullableBooleanAdapter.fromJson(reader)
                8 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit",
                            "limit", reader)
                    // limit is parameter 8, so this clears bit 8 (0x100).
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    matchTags = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("matchTags", "matchTags", reader)
                    // Clears bit 9 (0x200) for matchTags.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> mode = nullableStringAdapter.fromJson(reader)
                11 -> moduleSubTitle = nullableStringAdapter.fromJson(reader)
                12 -> moduleSubTitleColor = nullableStringAdapter.fromJson(reader)
                13 -> moduleSubTitleSize = nullableIntAdapter.fromJson(reader)
                14 -> {
                    showFirstSection = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("showFirstSection", "showFirstSection", reader)
                    // Clears bit 14 (0x4000) for showFirstSection.
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    tags = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tagsCombinationMode", "tagsCombinationMode",
                            reader)
                    // Bit 16 is the last mask bit touched. titles (parameter 17) and the nullable
                    // parameters leave the mask unchanged.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> titles = nullableListOfStringAdapter.fromJson(reader)
                18 -> {
                    // extra is not a constructor parameter, so a flag records that the key
                    // appeared, not a mask bit.
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraIsSet = true
                }
                19 -> {
                    // fillContainer has no mask bit or flag; a non-null local alone shows that the
                    // key was present.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                20 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }
                21 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                }
                22 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                            "leftMargin", reader)
                }
                23 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                24 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                25 -> {
                    // The flag is set even when the value is null, so an explicit JSON null can
                    // replace the class default.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorIsSet = true
                }
                26 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                }
                27 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorIsSet = true
                }
                28 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorIsSet = true
                }
                29 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontIsSet = true
                }
                30 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeIsSet = true
                }
                31 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorIsSet = true
                }
                32 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontIsSet = true
                }
                33 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeIsSet = true
                }
                34 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleIsSet = true
                }
                35 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                36 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                37 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                38 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                39 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeIsSet = true
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for the caller's
        // next token.
        reader.endObject()
        var result: NewestIssueModuleConfiguration
        // 0xfffe3c8f has exactly bits 4, 5, 6, 8, 9, 14, 15 and 16 clear, which are the eight
        // defaulted parameters. So equality holds only when all eight keys were read, and that is
        // why the casts and !! below cannot fail. For example, a body with only dates and limit
        // leaves mask0 at 0xfffffeef, so the reflective branch runs and the other six defaults
        // apply.
        if (mask0 == 0xfffe3c8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            result = NewestIssueModuleConfiguration(
                backgroundImageSource,
                backgroundImageSourcePhone,
                backgroundImageSourceTabletLandscape,
                backgroundImageSourceTabletPortrait,
                dates as String,
                enableBackgroundImage!!,
                enableBackgroundBlur!!,
                enableNewBanner,
                limit!!,
                matchTags as String,
                mode,
                moduleSubTitle,
                moduleSubTitleColor,
                moduleSubTitleSize,
                showFirstSection!!,
                tags as String,
                tagsCombinationMode as String,
                titles
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<NewestIssueModuleConfiguration> =
                this.constructorRef ?: NewestIssueModuleConfiguration::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stores the constructor so later calls skip getDeclaredConstructor. Its signature
                // is the 18 parameter types, primitive for the non-null Boolean and Int
                // parameters, followed by the Int mask and the marker type.
                this.constructorRef = it
            }
            // mask0 goes into the mask slot, so every bit still set makes the constructor compute
            // that parameter's default. The trailing null fills the marker parameter. An exception
            // thrown inside the constructor arrives wrapped in InvocationTargetException.
            result = localConstructor.newInstance(
                backgroundImageSource,
                backgroundImageSourcePhone,
                backgroundImageSourceTabletLandscape,
                backgroundImageSourceTabletPortrait,
                dates,
                enableBackgroundImage,
                enableBackgroundBlur,
                enableNewBanner,
                limit,
                matchTags,
                mode,
                moduleSubTitle,
                moduleSubTitleColor,
                moduleSubTitleSize,
                showFirstSection,
                tags,
                tagsCombinationMode,
                titles,
                mask0,
                null
            )
        }
        // Properties outside the constructor are assigned after construction, so these overwrite
        // whatever the constructor or the class initialisers set.
        result.apply {
            // An explicit JSON null for extra is applied too, because only the flag is checked,
            // not the value.
            if (extraIsSet) {
                this.extra = extra
            }
            // An absent key leaves the local null, and the elvis reassigns the current value,
            // keeping the class default. For example, JSON without hideOnPhone keeps hideOnPhone
            // exactly as constructed.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // This flag-guarded block and the ones that follow follow the same rule as extra: a
            // key present with null clears the property, and a missing key keeps it.
            if (moduleBackgroundColorIsSet) {
                this.moduleBackgroundColor = moduleBackgroundColor
            }
            this.moduleHeight = moduleHeight ?: this.moduleHeight
            if (moduleItemBackgroundColorIsSet) {
                this.moduleItemBackgroundColor = moduleItemBackgroundColor
            }
            if (moduleItemHeadlineColorIsSet) {
                this.moduleItemHeadlineColor = moduleItemHeadlineColor
            }
            if (moduleItemHeadlineFontIsSet) {
                this.moduleItemHeadlineFont = moduleItemHeadlineFont
            }
            if (moduleItemHeadlineSizeIsSet) {
                this.moduleItemHeadlineSize = moduleItemHeadlineSize
            }
            if (moduleItemSubheadlineColorIsSet) {
                this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            }
            if (moduleItemSubheadlineFontIsSet) {
                this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            }
            if (moduleItemSubheadlineSizeIsSet) {
                this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            }
            if (moduleTitleIsSet) {
                this.moduleTitle = moduleTitle
            }
            // moduleTitleColor and moduleTitleFont are required strings, so a null local here can
            // only mean that the key was missing.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            // type is nullable, so only its flag decides whether the parsed value, null included,
            // replaces the default.
            if (typeIsSet) {
                this.type = type
            }
        }
        return result
    }

    /**
     * Writes every property as one object in the options order. Because all eight defaulted keys
     * are always written, output from this method read back by fromJson takes the
     * direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: NewestIssueModuleConfiguration?) {
        // A null top-level value is rejected; wrapping the adapter with nullSafe() is what lets a
        // null be written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundImageSource")
        // For nullable values, whether a null produces a name and null pair depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.backgroundImageSource)
        writer.name("backgroundImageSourcePhone")
        nullableStringAdapter.toJson(writer, value_.backgroundImageSourcePhone)
        writer.name("backgroundImageSourceTabletLandscape")
        nullableStringAdapter.toJson(writer, value_.backgroundImageSourceTabletLandscape)
        writer.name("backgroundImageSourceTabletPortrait")
        nullableStringAdapter.toJson(writer, value_.backgroundImageSourceTabletPortrait)
        writer.name("dates")
        stringAdapter.toJson(writer, value_.dates)
        writer.name("enableBackgroundImage")
        booleanAdapter.toJson(writer, value_.enableBackgroundImage)
        writer.name("enableBackgroundBlur")
        booleanAdapter.toJson(writer, value_.enableBackgroundBlur)
        writer.name("enableNewBanner")
        nullableBooleanAdapter.toJson(writer, value_.enableNewBanner)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value_.matchTags)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("moduleSubTitle")
        nullableStringAdapter.toJson(writer, value_.moduleSubTitle)
        writer.name("moduleSubTitleColor")
        nullableStringAdapter.toJson(writer, value_.moduleSubTitleColor)
        writer.name("moduleSubTitleSize")
        nullableIntAdapter.toJson(writer, value_.moduleSubTitleSize)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value_.showFirstSection)
        writer.name("tags")
        stringAdapter.toJson(writer, value_.tags)
        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value_.tagsCombinationMode)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value_.titles)
        writer.name("extra")
        // extra is always written, even though fromJson treats it as optional, so a round trip
        // sets its flag.
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
        // These required properties reuse the shared booleanAdapter and, below, intAdapter, the
        // same adapters used for the constructor parameters.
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
        // Closes the object opened by beginObject; each beginObject needs its endObject before the
        // writer is flushed or closed.
        writer.endObject()
    }
}
