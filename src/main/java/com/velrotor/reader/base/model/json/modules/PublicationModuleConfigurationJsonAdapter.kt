/*
 * Converts PublicationModuleConfiguration objects to and from JSON objects through Moshi. fromJson
 * matches each key against the options table by index and stores the value in a local, decoding it
 * with one of the per-type adapters built in the constructor. The first eleven keys feed the class
 * constructor, and the remaining keys are assigned to the new object afterwards. A bit mask
 * records which constructor arguments were read, and it decides between the plain constructor and
 * a reflective constructor that fills in the class defaults. The only state kept across calls is
 * those adapters and the cached reflective constructor.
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
 * Takes a Moshi instance so that nested adapters for lists, maps and primitives come from that
 * instance's registered factories.
 */
class PublicationModuleConfigurationJsonAdapter(moshi: Moshi) :
  JsonAdapter<PublicationModuleConfiguration>() {

  /**
   * The position of each name here is the index returned by selectName in fromJson. Inserting or
   * reordering a name shifts every later branch of the when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("archive", "relatedDates",
      "limit", "matchTags", "mode", "moduleDateFormat", "showDate", "skipLatestPublication",
      "tags", "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone",
      "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * The trailing string passed to each moshi.adapter call is a property name that Moshi uses in
   * its error messages. One adapter instance is shared by every property of the same type and
   * nullability.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "archive")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "relatedDates")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "limit")

  /**
   * The value may be null, so an explicit JSON null for titles is accepted rather than rejected.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "titles")

  /**
   * Declared with wildcard key and value types, so the map can hold whatever JSON values appear
   * under extra.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Wraps the same String type as stringAdapter but is typed nullable, so that the properties read
   * through it keep a JSON null instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Filled on the first fromJson call that needs the defaults constructor and reused afterwards.
   * Because it is volatile, another thread sees a fully stored reference. Two threads may both
   * look it up, and each then stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PublicationModuleConfiguration>? = null

  override fun toString(): String {
    // 52 is only the initial capacity of the builder. It does not limit the length of the text.
    return buildString(52) {
      append("GeneratedJsonAdapter(").append("PublicationModuleConfiguration").append(')')
    }
  }

  /**
   * Reads one JSON object. A JSON null for a non-null property throws through Util.unexpectedNull,
   * which names both the property and the JSON key. Keys that are absent leave the class defaults
   * in place.
   */
  override fun fromJson(reader: JsonReader): PublicationModuleConfiguration {
    // The boolean and int locals start at false or 0, not null, because they are passed to a
    // constructor whose parameters are primitives. When their mask bit is still set, the
    // constructor ignores these placeholder values.
    var archive: Boolean? = false
    var relatedDates: String? = null
    var limit: Int? = 0
    var matchTags: String? = null
    var mode: String? = null
    var moduleDateFormat: String? = null
    var showDate: Boolean? = false
    var skipLatestPublication: Boolean? = false
    var tags: String? = null
    // This local is named tagsCombinationNode, but it is read from and written to the JSON key
    // tagsCombinationMode.
    var tagsCombinationNode: String? = null
    var titles: List<String>? = null
    var extra: Map<*, *>? = null
    // The Set flags exist for properties whose value can legitimately be null. A null local alone
    // could not tell an explicit JSON null apart from an absent key.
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
    reader.beginObject()
    // Bit i stands for constructor argument i. It starts set, meaning "use the default", and is
    // cleared once the key is read. Only bits 0 to 9 are ever cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      // Returns the index of the next name in options, or -1 if the name is not listed there.
      when (reader.selectName(options)) {
        0 -> {
          archive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archive",
              "archive", reader)
          // Clears bit 0 only. A repeated key clears the same bit again, and the last value read
          // wins.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          relatedDates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relatedDates",
              "relatedDates", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          matchTags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchTags",
              "matchTags", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          moduleDateFormat = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("moduleDateFormat", "moduleDateFormat", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          showDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showDate",
              "showDate", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          skipLatestPublication = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("skipLatestPublication", "skipLatestPublication", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          tags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          tagsCombinationNode = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tagsCombinationNode", "tagsCombinationMode", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // No mask bit is cleared for titles.
          titles = nullableListOfStringAdapter.fromJson(reader)
        }
        11 -> {
          // The map is stored as decoded, including a null.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        12 -> {
          // Keys 12 to 31 with non-null types only fill a local here. The non-null local later
          // signals that the key was present.
          fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
              "fillContainer", reader)
        }
        13 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
              "hideOnPhone", reader)
        }
        14 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        }
        15 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
              "leftMargin", reader)
        }
        16 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        }
        17 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        }
        18 -> {
          // Records presence even when the value is null, so that an explicit null later overrides
          // the object's default.
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        19 -> {
          moduleHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleHeight",
              "moduleHeight", reader)
        }
        20 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        21 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        22 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        23 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        24 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        25 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        26 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        27 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        28 -> {
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        }
        29 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        }
        30 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
              "moduleTitleSize", reader)
        }
        31 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
              "numberOfRows", reader)
        }
        32 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: PublicationModuleConfiguration
    // 0xfffffc00 has exactly bits 0 to 9 clear, so this branch runs only when all ten keys with
    // defaults were present. For example, a JSON object holding only archive and limit gives -1 &
    // 0xfffffffe & 0xfffffffb = 0xfffffffa, which takes the reflective path instead.
    if (mask0 == 0xfffffc00.toInt()) {
      // All constructor parameters with defaults were present, call the constructor directly
      result = PublicationModuleConfiguration(
          archive as Boolean,
          relatedDates as String,
          limit as Int,
          matchTags as String,
          mode as String,
          moduleDateFormat as String,
          showDate as Boolean,
          skipLatestPublication as Boolean,
          tags as String,
          tagsCombinationNode as String,
          titles = titles
      )
    } else {
      // Some parameters are missing; use the synthetic defaults constructor with the mask
      val localConstructor: Constructor<PublicationModuleConfiguration> = this.constructorRef
          ?: PublicationModuleConfiguration::class.java.getDeclaredConstructor(
              Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The parameter list is the eleven constructor types, then an int for the mask, then
              // the marker type. getDeclaredConstructor throws if no constructor with exactly
              // these types exists.
              this.constructorRef = it }
      // Arguments are positional and must match the order used in the lookup above, followed by
      // the mask and null for the marker.
      result = localConstructor.newInstance(
          archive,
          relatedDates,
          limit,
          matchTags,
          mode,
          moduleDateFormat,
          showDate,
          skipLatestPublication,
          tags,
          tagsCombinationNode,
          titles,
          mask0,
          null
      )
    }
    // These assignments run after construction, so they override whatever the constructor set for
    // these properties.
    if (extraSet) {
      result.extra = extra
    }
    // A null local means the key was absent, because a JSON null already threw earlier. In that
    // case the property is set back to its own current value.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // Gated on the Set flag rather than on null, so an absent key keeps the default while a JSON
    // null stores null.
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
    // The same absent-means-keep rule as above applies to the non-null title properties.
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    // type is read last, after every other property has been applied.
    if (typeSet) {
      result.type = type
    }
    return result
  }

  /**
   * Writes every key, including those whose values are null, so the output always has 33 names in
   * the fixed order below.
   */
  override fun toJson(writer: JsonWriter, value: PublicationModuleConfiguration?) {
    if (value == null) {
      // This adapter rejects a null top-level value. Callers that need nulls go through
      // nullSafe(), as the message states.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written right before its value, and the adapter used for each value matches the
    // nullability fromJson applies to that key.
    writer.name("archive")
    booleanAdapter.toJson(writer, value.archive)
    writer.name("relatedDates")
    stringAdapter.toJson(writer, value.relatedDates)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("matchTags")
    stringAdapter.toJson(writer, value.matchTags)
    writer.name("mode")
    stringAdapter.toJson(writer, value.mode)
    writer.name("moduleDateFormat")
    stringAdapter.toJson(writer, value.moduleDateFormat)
    writer.name("showDate")
    booleanAdapter.toJson(writer, value.showDate)
    writer.name("skipLatestPublication")
    booleanAdapter.toJson(writer, value.skipLatestPublication)
    writer.name("tags")
    stringAdapter.toJson(writer, value.tags)
    writer.name("tagsCombinationMode")
    // The JSON key tagsCombinationMode is written from the property tagsCombinationNode, mirroring
    // how fromJson reads it.
    stringAdapter.toJson(writer, value.tagsCombinationNode)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("extra")
    // A null map is written as a JSON null under extra rather than being omitted.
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
    // Closes the object that beginObject opened. It is reached only after all 33 names have been
    // written.
    writer.endObject()
  }
}
