/*
 * Converts between JSON objects and BookmarksModuleConfiguration using Moshi. fromJson walks the
 * object's keys once and matches each against the options table. It decodes each value with one of
 * six shared per-type adapters into a local variable, then builds the object from title alone and
 * copies the other locals onto it. Keys that must not be null reject a JSON null, while nullable
 * keys carry a _set flag so that an explicit null can be told apart from an absent key. toJson
 * writes every property back under the same names, in the same order as the options table.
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
 * Every adapter is looked up once from the given Moshi when the object is built, then reused by
 * every fromJson and toJson call on this instance.
 */
internal class BookmarksModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarksModuleConfiguration>() {
    /**
     * The position of each name here is the branch number in fromJson, because selectName returns
     * the index of the matched name. Inserting or reordering a name means renumbering every branch
     * after it: adding a name before "type" would send the new key's values to the branch that
     * assigns type.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "extra", "fillContainer", "hideOnPhone",
            "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by title, moduleTitleColor and moduleTitleFont, although the trailing string names
     * only title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    /**
     * The key and value types are wildcards over Any, so a JSON object with any value types can
     * decode into it. Its result is stored without a null check.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<*, *>?> =
            moshi.adapter<Map<*, *>?>(Types.newParameterizedType(Map::class.java,
                Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
                emptySet(), "extra")

    /**
     * Shared by fillContainer, hideOnPhone and hideOnTablet, each of which fails in fromJson on a
     * null result.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "fillContainer")

    /**
     * Used for the six integer properties that must not be null: leftMargin, marginAboveTitle,
     * marginBelowTitle, moduleHeight, moduleTitleSize and numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "leftMargin")

    /**
     * Used for the eight string properties that accept null: moduleBackgroundColor, the item
     * background colour, the item headline and subheadline colours and fonts, moduleTitle and
     * type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "moduleBackgroundColor")

    /**
     * javaObjectType selects the boxed Integer class, so this adapter can carry null for the two
     * item text sizes, unlike intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "moduleItemHeadlineSize")

    /**
     * Returns a fixed label with the target type name; 50 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("BookmarksModuleConfiguration").append(')') }

    /**
     * Fails with a JsonDataException when title is absent or when any non-null property gets a
     * null. Unknown keys are ignored. For a repeated key the last value wins, because each branch
     * simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): BookmarksModuleConfiguration {
        var title: String? = null
        var extra: Map<*, *>? = null
        // Each _set flag records that the key appeared, even with a null value. The local alone
        // cannot show this, because null also means the key never came.
        var extra_set = false
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColor_set = false
        var moduleHeight: Int? = null
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColor_set = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColor_set = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFont_set = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSize_set = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColor_set = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFont_set = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSize_set = false
        var moduleTitle: String? = null
        var moduleTitle_set = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var type_set = false
        // Expects the reader to be positioned at a JSON object; any other token makes beginObject
        // throw.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the unmatched key, and skipValue then drops its value,
                    // including any nested object or array. The loop then resumes at the next key.
                    reader.skipValue()
                }
                0 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null) {
                        // Rejects an explicit {"title": null} at once, rather than letting it
                        // reach the missing-property error after the loop. The same pattern guards
                        // every non-null property below.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    // No null check: {"extra": null} leaves extra null with extra_set true, which
                    // later overwrites the object's extra with null.
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_set = true
                }
                2 -> {
                    fillContainer = this.booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                3 -> {
                    hideOnPhone = this.booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                4 -> {
                    hideOnTablet = this.booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                5 -> {
                    leftMargin = this.intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                6 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                7 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                8 -> {
                    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColor_set = true
                }
                9 -> {
                    moduleHeight = this.intAdapter.fromJson(reader)
                    if (moduleHeight == null) {
                        throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
                    }
                }
                10 -> {
                    moduleItemBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColor_set = true
                }
                11 -> {
                    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColor_set = true
                }
                12 -> {
                    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFont_set = true
                }
                13 -> {
                    // Goes through the boxed adapter, so {"moduleItemHeadlineSize": null} is
                    // accepted and later clears the property instead of failing.
                    moduleItemHeadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSize_set = true
                }
                14 -> {
                    moduleItemSubheadlineColor = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColor_set = true
                }
                15 -> {
                    moduleItemSubheadlineFont = this.nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFont_set = true
                }
                16 -> {
                    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSize_set = true
                }
                17 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitle_set = true
                }
                18 -> {
                    // Unlike the item colours and fonts, the title colour, font and size use
                    // non-null adapters and fail on a JSON null.
                    moduleTitleColor = this.stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor",
                            reader)
                    }
                }
                19 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                20 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                21 -> {
                    numberOfRows = this.intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                22 -> {
                    // type is nullable, so like the other _set keys, an explicit null here
                    // replaces the value on the built object.
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
            }
        }
        // Consumes the closing brace so the reader is left just after this object, where an
        // enclosing array or object can continue.
        reader.endObject()
        // Only title goes to the constructor, and it fails here with a missing-property error if
        // the key never appeared. Every other property is assigned afterwards on the constructed
        // object, so whatever the constructor set acts as the default.
        return BookmarksModuleConfiguration(
            title = title ?: throw Util.missingProperty("title", "title", reader)
        ).apply {
            // Assigns only when the key was present. So {"title":"A"} keeps the constructor's
            // extra, while {"title":"A","extra":null} replaces it with null.
            if (extra_set) {
                this.extra = extra
            }
            // For non-null properties a null local can only mean the key was absent, since a null
            // value threw above. The elvis therefore keeps the current value: with no
            // fillContainer key, this.fillContainer stays as the constructor left it.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Same present-versus-absent rule as extra, applied to each nullable string and size
            // below.
            if (moduleBackgroundColor_set) {
                this.moduleBackgroundColor = moduleBackgroundColor
            }
            this.moduleHeight = moduleHeight ?: this.moduleHeight
            if (moduleItemBackgroundColor_set) {
                this.moduleItemBackgroundColor = moduleItemBackgroundColor
            }
            if (moduleItemHeadlineColor_set) {
                this.moduleItemHeadlineColor = moduleItemHeadlineColor
            }
            if (moduleItemHeadlineFont_set) {
                this.moduleItemHeadlineFont = moduleItemHeadlineFont
            }
            if (moduleItemHeadlineSize_set) {
                this.moduleItemHeadlineSize = moduleItemHeadlineSize
            }
            if (moduleItemSubheadlineColor_set) {
                this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            }
            if (moduleItemSubheadlineFont_set) {
                this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            }
            if (moduleItemSubheadlineSize_set) {
                this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            }
            if (moduleTitle_set) {
                this.moduleTitle = moduleTitle
            }
            // The title colour, font, size and numberOfRows follow the elvis rule, because none of
            // them can be null at this point unless absent.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            if (type_set) {
                this.type = type
            }
        }
    }

    /**
     * Writes all 23 properties in options order, using the same names fromJson matches. Whether a
     * nullable property holding null appears as a JSON null or is left out depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: BookmarksModuleConfiguration?) {
        if (value_ == null) {
            // Callers that may pass null need the nullSafe() wrapper, which handles null before
            // this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name is followed by exactly one value write; the writer rejects a second name
        // before a value has been written.
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("extra")
        this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
        writer.name("fillContainer")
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
        this.stringAdapter.toJson(writer, value_.moduleTitleColor)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value_.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value_.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value_.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        // Closes the object opened by beginObject above; the two calls must stay paired for the
        // writer to accept the output.
        writer.endObject()
    }

}
