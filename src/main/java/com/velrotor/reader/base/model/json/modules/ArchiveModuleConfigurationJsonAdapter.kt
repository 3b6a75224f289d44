/*
 * Converts ArchiveModuleConfiguration to and from JSON objects with Moshi, handing each value to a
 * per-type adapter built once from the Moshi instance. Reading collects every known key into
 * locals and builds the object from the two constructor parameters, archive and maximumDays. It
 * then assigns the remaining properties, so the class's own defaults survive for keys the JSON
 * leaves out. A bit mask records which constructor parameters were read, and a default-argument
 * constructor found by reflection and cached in constructorRef covers the case where either is
 * absent. Writing visits all twenty-four properties in a fixed order.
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

/**
 * One adapter per value type is built from moshi at construction and reused, together with the
 * cached constructor, for every read and write.
 */
class ArchiveModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveModuleConfiguration>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson; inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("archive", "maximumDays", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * The trailing name is only used by Moshi when reporting a failed adapter lookup, so this one
   * primitive adapter serves every Boolean key, such as hideOnPhone.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "archive")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "maximumDays")

  /**
   * Reads extra as a map with wildcard key and value types, so Moshi's built-in handling of
   * arbitrary JSON applies and any JSON numbers inside come back as Double.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<ArchiveModuleConfiguration>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ArchiveModuleConfiguration)"

  /**
   * Fails with JsonDataException when a non-nullable key holds JSON null; unknown keys are
   * skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ArchiveModuleConfiguration {
    // These starting values never reach the object: a key that is read overwrites them, and a key
    // left out keeps its mask bit set, so the default-argument constructor uses the declared
    // default.
    var archive: Boolean? = false
    var maximumDays: Int? = 0
    // Bits of constructor parameters still left at their defaults
    var mask0 = -1
    // Nullable properties carry a Set flag so that an explicit JSON null, which the flag records,
    // can be told apart from an absent key, which leaves the property's default.
    var extra: Map<*, *>? = null
    var extraSet: Boolean = false
    // Non-nullable properties use a null local to mean absent, because reading JSON null for them
    // throws instead of storing null.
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
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes the next name and returns its index when it matches options; on -1 the
      // name stays unread, which is why skipName follows.
      when (reader.selectName(options)) {
        0 -> {
          archive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archive",
              "archive", reader)
          // Clears bit 0 to mark archive as read; starting from -1 (all bits set), reading only
          // archive leaves -2, whose bit 1 still asks for the default of maximumDays.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          maximumDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumDays",
              "maximumDays", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null here is kept and, through extraSet, later overwrites whatever the
          // constructor assigned to extra.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // A JSON null here throws JsonDataException naming fillContainer, so null never means
        // absent for this key; the same holds for the other non-nullable keys.
        3 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fillContainer", "fillContainer", reader)
        4 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        5 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        6 -> leftMargin = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("leftMargin", "leftMargin", reader)
        7 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        8 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        9 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        10 -> moduleHeight = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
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
        19 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        20 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        21 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        22 -> numberOfRows = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        23 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value, including nested arrays or objects, so the reader is positioned
          // at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ArchiveModuleConfiguration
    // -4 (0xfffffffc) has bits 0 and 1 cleared, meaning archive and maximumDays were both read and
    // the plain constructor applies; the casts hold because the read values are non-null.
    if (mask0 == 0xfffffffc.toInt()) {
      result = ArchiveModuleConfiguration(
          archive = archive as Boolean,
          maximumDays = maximumDays as Int
      )
    } else {
      // Missing parameters go through the synthetic constructor that applies the defaults
      val localConstructor: Constructor<ArchiveModuleConfiguration> = this.constructorRef
          ?: ArchiveModuleConfiguration::class.java.getDeclaredConstructor(
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask makes the constructor apply the declared default to each parameter whose bit is
      // still set, e.g. mask -2 keeps the read archive but defaults maximumDays; the trailing null
      // fills the marker parameter that sets this constructor's signature apart.
      result = localConstructor.newInstance(
          archive,
          maximumDays,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
    // Assigning after construction keeps the constructor-set extra unless the key appeared, even
    // with null.
    if (extraSet) {
      result.extra = extra
    }
    // A null local means the key was absent, so the elvis writes back the current value and the
    // default stays.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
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
    return result
  }

  /**
   * Throws NullPointerException for a null value; wrapping the adapter with nullSafe() is what
   * writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: ArchiveModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as options, and archive and maximumDays are always written, so
    // output read back by fromJson takes the plain-constructor path.
    writer.beginObject()
    writer.name("archive")
    booleanAdapter.toJson(writer, value_.archive)
    writer.name("maximumDays")
    intAdapter.toJson(writer, value_.maximumDays)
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
    // Null strings and numbers are passed on as null; whether the name and a null value then
    // appear depends on the writer's serializeNulls setting.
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
