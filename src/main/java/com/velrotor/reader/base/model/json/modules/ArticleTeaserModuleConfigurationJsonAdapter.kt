/*
 * Converts ArticleTeaserModuleConfiguration to and from a JSON object with Moshi. The constructor
 * asks the given Moshi for one delegate adapter per value shape. fromJson matches each key against
 * a fixed option table and hands its value to the matching delegate, recording which keys arrived
 * in a bitmask plus per-field flags. It builds the object through the primary constructor, or
 * through a reflectively found constructor that takes the mask when excludeNarratedArticles,
 * excludeNonNarratedArticles, teaserLimit or categories was missing, and then assigns the
 * remaining properties. toJson writes all twenty-seven keys back in the table's order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ArticleTeaserModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArticleTeaserModuleConfiguration>() {
  /**
   * Position in this list is the index selectName returns, so each branch number in fromJson must
   * match it: index 0 is excludeNarratedArticles and 26 is type. Inserting or reordering a name
   * without renumbering the branches would route values into the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("excludeNarratedArticles",
      "excludeNonNarratedArticles", "titles", "teaserLimit", "categories", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * One adapter serves every non-null Boolean key, including fillContainer, hideOnPhone and
   * hideOnTablet; the trailing string only names this lookup for Moshi.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
      "excludeNarratedArticles")

  /**
   * Same List<String> type as listOfStringAdapter; only the declared nullability differs, and
   * fromJson rejects JSON null for categories but not for titles.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(),
      "titles")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "teaserLimit")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(),
      "categories")

  /**
   * Both type arguments are wildcards over Any, so extra holds whatever generic values Moshi
   * produces for arbitrary JSON.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), setOf(), "extra")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "moduleBackgroundColor")

  /**
   * Int::class.javaObjectType requests the boxed Integer, so JSON null can come back as null,
   * unlike intAdapter, which uses the primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<ArticleTeaserModuleConfiguration>? = null

  /**
   * 54 is the exact length of the appended text (21 + 32 + 1 characters), so the builder never has
   * to grow.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ArticleTeaserModuleConfiguration").append(')') }

  /**
   * A JSON null for a key whose property is non-null ends parsing with JsonDataException from
   * Util.unexpectedNull. Unknown keys are skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ArticleTeaserModuleConfiguration {
    var excludeNarratedArticles: Boolean? = false
    var excludeNonNarratedArticles: Boolean? = false
    var titles: List<String>? = null
    var teaserLimit: Int? = 0
    var categories: List<String>? = null
    var extra: Map<*, *>? = null
    // Only properties whose type allows null get a Set flag: it separates an explicit JSON null,
    // which must overwrite the property, from a missing key, which must leave it alone.
    var extraSet: Boolean = false
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleBackgroundColorSet: Boolean = false
    var moduleHeight: Int? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleTitle: String? = null
    var moduleTitleSet: Boolean = false
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet: Boolean = false
    // All bits start set; reading excludeNarratedArticles, excludeNonNarratedArticles, teaserLimit
    // and categories clears bits 0, 1, 3 and 4. For the mask constructor, a set bit means its
    // declared default replaces that argument.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          excludeNarratedArticles = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("excludeNarratedArticles", "excludeNarratedArticles", reader)
          // 0xfffffffe clears only bit 0.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          excludeNonNarratedArticles = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("excludeNonNarratedArticles", "excludeNonNarratedArticles",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> titles = nullableListOfStringAdapter.fromJson(reader)
        3 -> {
          teaserLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teaserLimit",
              "teaserLimit", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // JSON null is rejected here, so a null left in this local can only mean the key never
          // appeared.
          categories = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // These non-null properties need no Set flag: a JSON null throws before assignment, so a
        // null local always means the key was absent.
        6 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
            "fillContainer", reader)
        7 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
            "hideOnPhone", reader)
        8 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        9 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        10 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
            "marginAboveTitle", reader)
        11 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
            "marginBelowTitle", reader)
        12 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        13 -> moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
            "moduleHeight", reader)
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
        // Unlike moduleTitle, these two use the non-null string adapter, so a JSON null for either
        // is an error.
        22 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
            "moduleTitleColor", reader)
        23 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
            "moduleTitleFont", reader)
        24 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
            "moduleTitleSize", reader)
        25 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
            "numberOfRows", reader)
        26 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    // -28 is -1 with bits 0, 1, 3 and 4 cleared (~(1 + 2 + 8 + 16) = ~27 = -28), so this branch
    // runs exactly when all four of those keys were read. Example: JSON without teaserLimit leaves
    // bit 3 set, mask0 ends at -20, and the reflective path below is used.
    if (mask0 == -28) {
      // The casts hold because each of these locals got a non-null value when its bit was cleared.
      @Suppress("UNCHECKED_CAST")
      val result = ArticleTeaserModuleConfiguration(
        excludeNarratedArticles = excludeNarratedArticles as Boolean,
        excludeNonNarratedArticles = excludeNonNarratedArticles as Boolean,
        titles = titles,
        teaserLimit = teaserLimit as Int,
        categories = categories as List<String>
      )
        // These properties are not constructor parameters, so they are set on the new object. This
        // block and the one after the reflective call must stay identical, or the two paths give
        // different objects for the same JSON.
        return result.apply {
        if (extraSet) this.extra = extra
        // ?: keeps the value the constructor gave the property when the key was absent. Example:
        // with no fillContainer key the local stays null, and the existing value is written back.
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
        // Guarded by the flag rather than ?:, so {"moduleBackgroundColor": null} clears the
        // property while an absent key keeps it.
        if (moduleBackgroundColorSet) this.moduleBackgroundColor = moduleBackgroundColor
        this.moduleHeight = moduleHeight ?: this.moduleHeight
        if (moduleItemBackgroundColorSet) this.moduleItemBackgroundColor = moduleItemBackgroundColor
        if (moduleItemHeadlineColorSet) this.moduleItemHeadlineColor = moduleItemHeadlineColor
        if (moduleItemHeadlineFontSet) this.moduleItemHeadlineFont = moduleItemHeadlineFont
        if (moduleItemHeadlineSizeSet) this.moduleItemHeadlineSize = moduleItemHeadlineSize
        if (moduleItemSubheadlineColorSet) this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        if (moduleItemSubheadlineFontSet) this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        if (moduleItemSubheadlineSizeSet) this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        if (moduleTitleSet) this.moduleTitle = moduleTitle
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        if (typeSet) this.type = type
      }
    }
    // The lookup's parameter types must match the declaration exactly: Boolean::class.java and
    // Int::class.java are the primitive types, the mask int follows the five arguments, and the
    // marker class comes last.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        ArticleTeaserModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.java, Boolean::class.java, List::class.java, Int::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: with categories missing, mask0 is -12 (bits 0, 1 and 3 cleared), so categories
      // takes its declared default while both flags and teaserLimit keep their parsed values; the
      // trailing null fills the marker slot.
      return localConstructor.newInstance(excludeNarratedArticles, excludeNonNarratedArticles,
        titles, teaserLimit, categories, mask0, null).apply {
        if (extraSet) this.extra = extra
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
        if (moduleBackgroundColorSet) this.moduleBackgroundColor = moduleBackgroundColor
        this.moduleHeight = moduleHeight ?: this.moduleHeight
        if (moduleItemBackgroundColorSet) this.moduleItemBackgroundColor = moduleItemBackgroundColor
        if (moduleItemHeadlineColorSet) this.moduleItemHeadlineColor = moduleItemHeadlineColor
        if (moduleItemHeadlineFontSet) this.moduleItemHeadlineFont = moduleItemHeadlineFont
        if (moduleItemHeadlineSizeSet) this.moduleItemHeadlineSize = moduleItemHeadlineSize
        if (moduleItemSubheadlineColorSet) this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        if (moduleItemSubheadlineFontSet) this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        if (moduleItemSubheadlineSizeSet) this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        if (moduleTitleSet) this.moduleTitle = moduleTitle
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        if (typeSet) this.type = type
      }
  }

  /**
   * Every property is written, null ones included; whether a null pair appears in the output
   * follows the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ArticleTeaserModuleConfiguration?) {
    if (value == null) {
      // The adapter never accepts a null root value; callers that may pass null need the
      // nullSafe() wrapper named in the message.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names written here must match the strings in options, or a written object will not read back
    // into the same fields.
    writer.beginObject()
    writer.name("excludeNarratedArticles")
    booleanAdapter.toJson(writer, value.excludeNarratedArticles)
    writer.name("excludeNonNarratedArticles")
    booleanAdapter.toJson(writer, value.excludeNonNarratedArticles)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("teaserLimit")
    intAdapter.toJson(writer, value.teaserLimit)
    writer.name("categories")
    listOfStringAdapter.toJson(writer, value.categories)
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
