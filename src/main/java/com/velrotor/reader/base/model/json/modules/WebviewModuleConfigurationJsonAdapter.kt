/*
 * Converts WebviewModuleConfiguration to and from JSON objects through Moshi, using the 27 names
 * in options. fromJson reads each known name into a local variable, throws on a JSON null for
 * non-nullable properties and skips unknown names. It then builds the object in one of two ways:
 * with the five-argument constructor directly, or, when some defaulted arguments were absent, with
 * a reflectively found defaults constructor cached in constructorRef. The remaining properties are
 * then assigned onto the new instance. toJson writes every property back under the same names,
 * with nested adapters resolved once from the Moshi instance passed in.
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

class WebviewModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebviewModuleConfiguration>() {
  /**
   * selectName returns the position of the matched name in this list, so this order must match the
   * numbered branches in fromJson; for example "url" is index 3 and "type" is index 26.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disableCache",
      "hardwareAccelerated", "openInternally", "url", "wrapContent", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleHeight", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Shared by every Boolean property, both when reading and when writing.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "disableCache")

  /**
   * Used for url, the colors, fonts, titles and type; url is read as nullable here but rejected
   * later if it ends up null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * Reads extra as a map whose keys and values may be of any type.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter:
      JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "leftMargin")

  /**
   * Boxed Int adapter for the two item size properties, which accept a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Non-null String adapter for moduleTitleColor and moduleTitleFont, whose null checks in
   * fromJson reject a JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<WebviewModuleConfiguration>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WebviewModuleConfiguration").append(')') }

  /**
   * Reads one JSON object and returns a fully built WebviewModuleConfiguration, or throws if a
   * required value is null or url is missing.
   */
  override fun fromJson(reader: JsonReader): WebviewModuleConfiguration {
    // The five constructor arguments start as false rather than null because the reflective path
    // passes them to primitive boolean parameters. When a key was not read, its mask bit stays set
    // and the constructor uses its own default instead, so this false is not kept.
    var disableCache: Boolean? = false
    var hardwareAccelerated: Boolean? = false
    var openInternally: Boolean? = false
    var url: String? = null
    var wrapContent: Boolean? = false
    var extra: Map<*, *>? = null
    // The Set flags separate a key sent as JSON null from an absent key, so an explicit null
    // overwrites the instance's default while an absent key leaves it.
    var extraSet = false
    // Non-nullable properties that are not constructor arguments start as null, meaning "not
    // read". Later, null keeps the instance's own initial value.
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
    // Tracks which defaulted constructor arguments were read. It starts with all 32 bits set, and
    // each read clears one bit: bit 0 for disableCache, 1 for hardwareAccelerated, 2 for
    // openInternally and 4 for wrapContent. The bit for url, bit 3, is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          disableCache = booleanAdapter.fromJson(reader)
          // Util.unexpectedNull builds an exception naming the property and the reader's current
          // path.
          if (disableCache == null) {
            throw Util.unexpectedNull("disableCache", "disableCache", reader)
          }
          // 0xfffffffe clears only bit 0; starting from -1, mask0 becomes -2.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hardwareAccelerated = booleanAdapter.fromJson(reader)
          if (hardwareAccelerated == null) {
            throw Util.unexpectedNull("hardwareAccelerated", "hardwareAccelerated", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          openInternally = booleanAdapter.fromJson(reader)
          if (openInternally == null) {
            throw Util.unexpectedNull("openInternally", "openInternally", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // url clears no bit and has no flag, so a JSON null and an absent key both leave it
          // null, and both fail later with a missing property error.
          url = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          wrapContent = booleanAdapter.fromJson(reader)
          if (wrapContent == null) {
            throw Util.unexpectedNull("wrapContent", "wrapContent", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        6 -> {
          // Properties that are not constructor arguments change neither mask0 nor any flag when
          // read.
          fillContainer = booleanAdapter.fromJson(reader)
          if (fillContainer == null) {
            throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
          }
        }
        7 -> {
          hideOnPhone = booleanAdapter.fromJson(reader)
          if (hideOnPhone == null) {
            throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
          }
        }
        8 -> {
          hideOnTablet = booleanAdapter.fromJson(reader)
          if (hideOnTablet == null) {
            throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
          }
        }
        9 -> {
          leftMargin = intAdapter.fromJson(reader)
          if (leftMargin == null) {
            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
          }
        }
        10 -> {
          marginAboveTitle = intAdapter.fromJson(reader)
          if (marginAboveTitle == null) {
            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
          }
        }
        11 -> {
          marginBelowTitle = intAdapter.fromJson(reader)
          if (marginBelowTitle == null) {
            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
          }
        }
        12 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        13 -> {
          moduleHeight = intAdapter.fromJson(reader)
          if (moduleHeight == null) {
            throw Util.unexpectedNull("moduleHeight", "moduleHeight", reader)
          }
        }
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
        22 -> {
          moduleTitleColor = stringAdapter.fromJson(reader)
          if (moduleTitleColor == null) {
            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
          }
        }
        23 -> {
          moduleTitleFont = stringAdapter.fromJson(reader)
          if (moduleTitleFont == null) {
            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
          }
        }
        24 -> {
          moduleTitleSize = intAdapter.fromJson(reader)
          if (moduleTitleSize == null) {
            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
          }
        }
        25 -> {
          numberOfRows = intAdapter.fromJson(reader)
          if (numberOfRows == null) {
            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
          }
        }
        26 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then its value leaves the reader at the next name, so unknown
          // keys are ignored whatever their value type.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFE8 is -1 with bits 0, 1, 2 and 4 cleared, so this branch runs only when all four
    // defaulted arguments were present. For example, a missing wrapContent leaves mask0 at
    // 0xFFFFFFF8 and takes the reflective path.
    if (mask0 == 0xFFFFFFE8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      val result = WebviewModuleConfiguration(
          disableCache = disableCache!!,
          hardwareAccelerated = hardwareAccelerated!!,
          openInternally = openInternally!!,
          url = url ?: throw Util.missingProperty("url", "url", reader),
          wrapContent = wrapContent!!
      )
      // Assigned only when the key was present, even if its value was null.
      if (extraSet) {
        result.extra = extra
      }
      // The Elvis keeps the value the new instance already holds when the key was absent, so these
      // properties never receive null.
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
      // moduleTitleColor and the properties after it follow the same rule: non-null ones use the
      // Elvis, nullable ones use their flag.
      result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
      result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
      result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
      result.numberOfRows = numberOfRows ?: result.numberOfRows
      if (typeSet) {
        result.type = type
      }
      return result
    }
    else {
      // Reflectively invoke the synthetic defaults constructor (cached)
      var localConstructor: Constructor<WebviewModuleConfiguration>? = this.constructorRef
      if (localConstructor == null) {
        // The parameter list is the five constructor argument types, then an Int mask, then the
        // marker type, which is the shape Kotlin gives a constructor with default arguments. It
        // must change whenever the constructor's parameters change.
        localConstructor = WebviewModuleConfiguration::class.java.getDeclaredConstructor(
            java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE,
            String::class.java,
            java.lang.Boolean.TYPE,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The set bits of mask0 tell the constructor which boolean arguments to replace with their
      // defaults, and the trailing null fills the marker parameter. url must still be non-null
      // here.
      val result = localConstructor.newInstance(
          disableCache,
          hardwareAccelerated,
          openInternally,
          url ?: throw Util.missingProperty("url", "url", reader),
          wrapContent,
          mask0,
          null
      )
      // These assignments repeat those of the direct branch, so the two blocks must be changed
      // together.
      if (extraSet) {
        result.extra = extra
      }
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
  }

  /**
   * Writes every property under the same names and in the same order as options. For null values
   * of the nullable adapters, the writer's own settings decide what is emitted.
   */
  override fun toJson(writer: JsonWriter, value_: WebviewModuleConfiguration?) {
    if (value_ == null) {
      // Top-level null is refused; callers needing it must wrap the adapter with nullSafe(), as
      // the message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("disableCache")
    booleanAdapter.toJson(writer, value_.disableCache)
    writer.name("hardwareAccelerated")
    booleanAdapter.toJson(writer, value_.hardwareAccelerated)
    writer.name("openInternally")
    booleanAdapter.toJson(writer, value_.openInternally)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("wrapContent")
    booleanAdapter.toJson(writer, value_.wrapContent)
    writer.name("extra")
    // The map is written through the same map adapter used for reading.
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
