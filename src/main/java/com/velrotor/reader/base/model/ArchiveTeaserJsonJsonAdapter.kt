/*
 * Reads and writes ArchiveTeaserJson, passing both list fields to adapters taken from Moshi at
 * construction. Parsing walks the object's keys, keeps the last value seen for each known key, and
 * skips unknown ones. It builds the result only after the object closes, so a missing or null
 * field raises a JSON data error. Writing emits years, then items.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ArchiveTeaserJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveTeaserJson>() {
  /**
   * Indices match the branches in fromJson: 0 is years, 1 is items.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("years", "items")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "years")

  private val listOfNullableTeaserArchiveAdapter:
      JsonAdapter<List<ArchiveTeaserJson.TeaserArchive>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ArchiveTeaserJson.TeaserArchive::class.java), emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(ArchiveTeaserJson)"

  override fun fromJson(reader: JsonReader): ArchiveTeaserJson {
    var years: List<String>? = null
    var items: List<ArchiveTeaserJson.TeaserArchive>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed in options.
      when (reader.selectName(options)) {
        0 -> years = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("years",
            "years", reader)
        1 -> items = listOfNullableTeaserArchiveAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only here, after the whole object is read, so a key that appears later in
    // the JSON still counts.
    return ArchiveTeaserJson(
        years = years ?: throw Util.missingProperty("years", "years", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArchiveTeaserJson?) {
    // A null value is rejected here, while wrapping this adapter with nullSafe lets null be
    // written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("years")
    listOfStringAdapter.toJson(writer, value_.years)
    writer.name("items")
    listOfNullableTeaserArchiveAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
