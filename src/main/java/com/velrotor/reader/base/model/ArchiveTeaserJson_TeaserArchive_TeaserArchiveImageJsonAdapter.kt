/*
 * Converts between a JSON object with the keys url, width and height and a TeaserArchiveImage,
 * keeping all three as strings. fromJson accepts the keys in any order, skips unknown ones and
 * requires all three. toJson writes them back in the fixed order url, width, height.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage

class
    ArchiveTeaserJson_TeaserArchive_TeaserArchiveImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeaserArchiveImage>() {
  // Indices 0, 1 and 2 map to url, width and height in the when below.
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  // This single adapter reads all three fields, so width and height are held as strings, not
  // numbers.
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  // 72 = 21 for the prefix + 50 for the nested type name + 1 for the parenthesis.
  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage").append(')') }

  override fun fromJson(reader: JsonReader): TeaserArchiveImage {
    reader.beginObject()
    var url: String? = null
    var width: String? = null
    var height: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for any of the three keys fails immediately; an absent key is caught
        // only after the loop.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> width = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        2 -> height = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue keeps the reader aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing url, width or height throws missingProperty. For example, {"url":"a","width":"1"}
    // fails on height.
    return TeaserArchiveImage(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TeaserArchiveImage?) {
    // A null image throws instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("width")
    stringAdapter.toJson(writer, value.width)
    writer.name("height")
    stringAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
