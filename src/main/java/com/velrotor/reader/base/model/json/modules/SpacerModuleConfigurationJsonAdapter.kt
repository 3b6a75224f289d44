/*
 * Converts between JSON objects and SpacerModuleConfiguration in both directions with Moshi.
 * fromJson matches each key to its index in options and hands the value to one of the per-type
 * adapters held in the fields. It records which keys were present, builds the object from size,
 * the one constructor argument seen here, and then assigns the remaining mutable properties.
 * toJson writes the same 23 keys, in the same order, from the object's properties. The adapters
 * are resolved once from the Moshi instance passed in, and constructorRef is the only state that
 * changes between calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SpacerModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpacerModuleConfiguration>() {
    /**
     * A name's position in this list is the index that selectName returns and that fromJson's when
     * branches 0 to 22 match on, so inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size", "extra",
        "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
        "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
        "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
        "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
        "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
        "type")

    /**
     * One adapter serves every non-null Int field, not only size; the string argument names just
     * the first field that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

    /**
     * Reads extra as a map of any key and value types, and a JSON null here yields a null map
     * rather than an error.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type so that moduleItemHeadlineSize and moduleItemSubheadlineSize can
     * hold a JSON null, which intAdapter's fields reject.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "moduleItemHeadlineSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<SpacerModuleConfiguration>? = null

    /**
     * Returns a fixed label that names the target class; 47 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("SpacerModuleConfiguration")
            append(')')
        }

    /**
     * Each local starts as null, except size at 0, so the later assignments can tell an absent key
     * from a present one; nullable fields also need a separate Set flag because null is a legal
     * value for them.
     */
    override fun fromJson(reader: JsonReader): SpacerModuleConfiguration {
        var size: Int? = 0
        var extra: Map<*, *>? = null
        var extraSet = false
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
        // One bit per constructor parameter that has a default, where a set bit means "use the
        // default". Only bit 0, for size, is cleared here; all bits set equals -1.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // whole value, nested or not, are skipped to stay aligned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is an error here, not a fallback to the default; clearing bit 0
                    // marks size as supplied.
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size",
                        "size", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // Presence is tracked apart from the value so that "extra": null replaces the
                    // class's initial value, while an omitted key leaves that value in place.
                    extraSet = true
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                }
                2 -> {
                    // Non-null properties fail on a JSON null; a missing key shows up later only
                    // as this local still being null.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fillContainer", "fillContainer", reader)
                }
                3 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hideOnPhone", "hideOnPhone", reader)
                }
                4 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hideOnTablet", "hideOnTablet", reader)
                }
                5 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "leftMargin", "leftMargin", reader)
                }
                6 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "marginAboveTitle", "marginAboveTitle", reader)
                }
                7 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "marginBelowTitle", "marginBelowTitle", reader)
                }
                8 -> {
                    moduleBackgroundColorSet = true
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "moduleHeight", "moduleHeight", reader)
                }
                10 -> {
                    moduleItemBackgroundColorSet = true
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    moduleItemHeadlineColorSet = true
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    moduleItemHeadlineFontSet = true
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    moduleItemHeadlineSizeSet = true
                    // A JSON null is kept as a real null here and, with the Set flag, overwrites
                    // the property.
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                }
                14 -> {
                    moduleItemSubheadlineColorSet = true
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                }
                15 -> {
                    moduleItemSubheadlineFontSet = true
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                }
                16 -> {
                    moduleItemSubheadlineSizeSet = true
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                }
                17 -> {
                    moduleTitleSet = true
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                }
                18 -> {
                    // moduleTitleColor and moduleTitleFont are non-null Strings, so unlike
                    // moduleTitle a JSON null is rejected for them.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "moduleTitleColor", "moduleTitleColor", reader)
                }
                19 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "moduleTitleFont", "moduleTitleFont", reader)
                }
                20 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "moduleTitleSize", "moduleTitleSize", reader)
                }
                21 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "numberOfRows", "numberOfRows", reader)
                }
                22 -> {
                    typeSet = true
                    type = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        // The object must be fully consumed before construction. A key that appears twice keeps
        // its last value, because each branch simply overwrites.
        reader.endObject()
        // 0xfffffffe is -2, every bit set except bit 0, which means size was present and the plain
        // constructor can take it. For example, {"size":8} gives mask -2 and a direct call. {}
        // leaves mask at -1 and takes Kotlin's default-arguments constructor, which gets size 0,
        // but the set bit makes it apply its own default for size instead.
        val result = if (mask == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SpacerModuleConfiguration(
                size = size ?: throw Util.missingProperty("size", "size", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: SpacerModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    size ?: throw Util.missingProperty("size", "size", reader),
                    mask,
                    null
                )
        }
        // Properties outside the constructor are assigned afterwards. Non-null ones use the elvis
        // so that an absent key keeps the value the class initializes. Nullable ones copy only
        // when their Set flag is true, so "moduleTitle": null clears moduleTitle, while an omitted
        // moduleTitle keeps it.
        result.apply {
            if (extraSet) {
                this.extra = extra
            }
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            if (moduleBackgroundColorSet) {
                this.moduleBackgroundColor = moduleBackgroundColor
            }
            this.moduleHeight = moduleHeight ?: this.moduleHeight
            if (moduleItemBackgroundColorSet) {
                this.moduleItemBackgroundColor = moduleItemBackgroundColor
            }
            if (moduleItemHeadlineColorSet) {
                this.moduleItemHeadlineColor = moduleItemHeadlineColor
            }
            if (moduleItemHeadlineFontSet) {
                this.moduleItemHeadlineFont = moduleItemHeadlineFont
            }
            if (moduleItemHeadlineSizeSet) {
                this.moduleItemHeadlineSize = moduleItemHeadlineSize
            }
            if (moduleItemSubheadlineColorSet) {
                this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            }
            if (moduleItemSubheadlineFontSet) {
                this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            }
            if (moduleItemSubheadlineSizeSet) {
                this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            }
            if (moduleTitleSet) {
                this.moduleTitle = moduleTitle
            }
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            if (typeSet) {
                this.type = type
            }
        }
        return result
    }

    /**
     * Every key is written on each call, including nullable properties that hold null; whether
     * those nulls appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SpacerModuleConfiguration?) {
        // This adapter itself never writes a JSON null for the whole object; wrapping it with
        // nullSafe() handles that case before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Key names and order match options, so output read back by fromJson reaches the same
        // branches and round-trips every property.
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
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
}
