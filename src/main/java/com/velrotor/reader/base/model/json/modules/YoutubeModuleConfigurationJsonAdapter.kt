/*
 * Converts YoutubeModuleConfiguration objects to and from JSON objects with Moshi, one key per
 * property. fromJson reads keys in any order and matches each one by its index in a fixed name
 * table. It keeps one local per property, and for nullable properties also a flag that tells an
 * explicit null apart from a missing key. Once the object closes, it builds the instance through a
 * constructor that takes only limit and then assigns every other property that was present. toJson
 * names all twenty-three keys in the table's order, and sub-adapters are fetched once per adapter
 * and shared by properties of the same type.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * The only state kept across calls is the constructor cache; each fromJson call keeps its values
 * in its own locals, so calls never see each other's partial results.
 */
class YoutubeModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YoutubeModuleConfiguration>() {
    @Volatile
    private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

    /**
     * selectName returns a position in this list, and the when branches in fromJson are keyed by
     * those positions (limit is 0, type is 22). Inserting or reordering a name here without
     * renumbering the branches would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("limit", "extra",
            "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * Shared by every non-null Int property, not just limit; the name passed in only labels this
     * adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "limit")

    /**
     * Requested for a MutableMap whose key and value types are both wildcards over Any, which
     * matches the Map<*, *> type of extra.
     */
    private val mapAdapter: JsonAdapter<Map<*, *>> = moshi.adapter(Types.newParameterizedType(
            MutableMap::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), setOf(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
            "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type so it can carry null for the two optional size properties,
     * unlike intAdapter, which is built for the primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            setOf(), "moduleItemHeadlineSize")

    /**
     * Same Java type as nullableStringAdapter; the non-null rule for moduleTitleColor and
     * moduleTitleFont is enforced by the caller's elvis throw, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "moduleTitleColor")

    override fun toString(): String {
        // 48 is only the builder's starting capacity; the text it holds can grow past it.
        val s = 48
        return StringBuilder(s).append("GeneratedJsonAdapter(").append("YoutubeModuleConfiguration").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): YoutubeModuleConfiguration? {
        // When limit is absent, this 0 goes to the defaults constructor, which uses its own
        // default for limit because bit 0 of mask0 is still set.
        var limit: Int? = 0
        // Bit 0 is cleared once "limit" has been read; otherwise the defaults constructor supplies it
        var mask0 = -1
        reader.beginObject()
        // Nullable properties pair a value with a Set flag, because null is a legal value here.
        // {"extra": null} sets extra to null, while a missing key leaves the constructor's value.
        var extra: Map<*,*>? = null
        var extraSet = false
        // Non-null properties need no flag: null in these locals means the key never appeared,
        // since a JSON null throws before assignment.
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
        while (reader.hasNext()) {
            // If a key appears twice, its branch runs twice and the later value wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped with their whole value, so extra fields in the
                    // input are ignored rather than failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result raises the exception from Util.unexpectedNull, naming the
                    // property, its JSON key and the reader's path.
                    limit = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("limit", "limit", reader)
                    // 1.inv() is all ones except bit 0, so ANDing with it turns -1 into -2; that
                    // -2 is what selects the direct constructor below.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    extra = this.mapAdapter.fromJson(reader)
                    extraSet = true
                }
                2 -> fillContainer = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                3 -> hideOnPhone = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                4 -> hideOnTablet = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                5 -> leftMargin = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                6 -> marginAboveTitle = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginAboveTitle",
                                "marginAboveTitle", reader)
                7 -> marginBelowTitle = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginBelowTitle",
                                "marginBelowTitle", reader)
                8 -> {
                    // Assigned even when the JSON value is null, with the flag recording that the
                    // key was seen.
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                9 -> moduleHeight = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleHeight",
                                "moduleHeight", reader)
                10 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                11 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                12 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                13 -> {
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                14 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                15 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                16 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                17 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                18 -> moduleTitleColor = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleColor",
                                "moduleTitleColor", reader)
                19 -> moduleTitleFont = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleFont",
                                "moduleTitleFont", reader)
                20 -> moduleTitleSize = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moduleTitleSize",
                                "moduleTitleSize", reader)
                21 -> numberOfRows = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numberOfRows",
                                "numberOfRows", reader)
                22 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        // Consumes the closing brace; the object is built only after every key has been read.
        reader.endObject()
        val result: YoutubeModuleConfiguration
        // -2 means bit 0 was cleared, so limit came from the JSON. Example: {"limit": 5} calls
        // YoutubeModuleConfiguration(5), while {} leaves mask0 at -1 and takes the else branch.
        if (mask0 == -2) {
            result = YoutubeModuleConfiguration(limit as Int)
        } else {
            // The lookup runs only while constructorRef is empty. Its parameter list (Int, Int,
            // DefaultConstructorMarker) has to match Kotlin's default-arguments constructor, or
            // getDeclaredConstructor throws.
            val localConstructor: Constructor<YoutubeModuleConfiguration> = this.constructorRef
                    ?: YoutubeModuleConfiguration::class.java.getDeclaredConstructor(Int::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes limit, the bit mask telling the constructor which parameters to default, and
            // null for the marker slot.
            result = localConstructor.newInstance(limit, mask0, null)
        }
        if (extraSet) {
            // Property assignments come after construction, so each property set here must be
            // writable. Its declared initial value stays whenever the key was absent.
            result.extra = extra
        }
        // The elvis keeps the value from construction when the key was missing. Example: with no
        // hideOnPhone key, the local is null and result.hideOnPhone is written back unchanged.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
        result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        if (moduleBackgroundColorSet) {
            // Runs only if the key was present; an explicit JSON null clears the property.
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
        // moduleTitleColor and moduleTitleFont are non-null Strings, so absence falls back to the
        // constructed value, never to null.
        result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        if (typeSet) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: YoutubeModuleConfiguration?) {
        // A null top-level value throws instead of writing JSON null; callers needing nulls have
        // to wrap the adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, so each property's key, type
        // and adapter line up with its read branch in fromJson.
        writer.beginObject()
        writer.name("limit")
        this.intAdapter.toJson(writer, value.limit)
        writer.name("extra")
        this.mapAdapter.toJson(writer, value.extra)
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
        // Null-capable properties go through the nullable adapters; with a null value, whether the
        // key appears in the output depends on the writer's serializeNulls setting.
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
        this.stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        // type is written last and closes the object. Like the other nullable strings, it is read
        // back with its Set flag, so a written null round-trips as an explicit null.
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
