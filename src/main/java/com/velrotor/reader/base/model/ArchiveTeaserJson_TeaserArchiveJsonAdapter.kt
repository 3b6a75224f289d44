/*
 * Converts between a JSON object with snake_case keys and a TeaserArchive, in both directions. The
 * supplied Moshi builds one adapter per value type once, and each adapter is reused for every
 * field of that type. fromJson gathers each value into a local variable, accepting keys in any
 * order and skipping unknown ones. Only once the whole object has been read does it check that
 * every required key appeared and build the object. toJson writes all ten keys back in a fixed
 * order.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage

class ArchiveTeaserJson_TeaserArchiveJsonAdapter(moshi: Moshi) : JsonAdapter<TeaserArchive>() {
  /**
   * The position of each name is the index selectName returns, so the when branches in fromJson
   * must stay in this order. For example, "folder_id" is index 2 and lands in folderId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog",
      "folder_id", "spread_version", "pages", "publication_date", "available_from", "available_to",
      "title", "image_alternatives")

  /**
   * This one non-null String adapter serves customer, publication_date and title, even though it
   * is obtained under the name customer.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer")

  /**
   * Reused for catalog, spread_version and pages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "catalog")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "folderId")

  /**
   * Only available_from and available_to use this adapter, so they are the only fields that may be
   * JSON null or missing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "availableFrom")

  /**
   * Reads the image_alternatives array through whatever adapter Moshi resolves for
   * List<TeaserArchiveImage>.
   */
  private val listOfTeaserArchiveImageAdapter: JsonAdapter<List<TeaserArchiveImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TeaserArchiveImage::class.java),
      emptySet(), "imageAlternatives")

  /**
   * The capacity 53 is the exact length: 21 for the prefix, 31 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserJson.TeaserArchive").append(')') }

  override fun fromJson(reader: JsonReader): TeaserArchive {
    reader.beginObject()
    // Every local starts as null so that, after the loop, null means the key never appeared.
    var customer: String? = null
    var catalog: Int? = null
    var folderId: Long? = null
    var spreadVersion: Int? = null
    var pages: Int? = null
    var publicationDate: String? = null
    var availableFrom: String? = null
    var availableTo: String? = null
    var title: String? = null
    var imageAlternatives: List<TeaserArchiveImage>? = null
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once, naming both the Kotlin
        // property and the JSON key.
        0 -> customer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer",
            "customer", reader)
        1 -> catalog = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalog", "catalog",
            reader)
        2 -> folderId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId",
            "folder_id", reader)
        3 -> spreadVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spreadVersion",
            "spread_version", reader)
        4 -> pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
            reader)
        5 -> publicationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicationDate",
            "publication_date", reader)
        // There is no null check here, so a JSON null and a missing key both leave availableFrom
        // null.
        6 -> availableFrom = nullableStringAdapter.fromJson(reader)
        7 -> availableTo = nullableStringAdapter.fromJson(reader)
        8 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        9 -> imageAlternatives = listOfTeaserArchiveImageAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imageAlternatives", "image_alternatives", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the reader sits on a name again before the next
          // selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key that never appeared throws missingProperty here. For example, an object
    // lacking "pages" fails even if every other key is present.
    return TeaserArchive(
        customer = customer ?: throw Util.missingProperty("customer", "customer", reader),
        catalog = catalog ?: throw Util.missingProperty("catalog", "catalog", reader),
        folderId = folderId ?: throw Util.missingProperty("folderId", "folder_id", reader),
        spreadVersion = spreadVersion ?: throw Util.missingProperty("spreadVersion",
            "spread_version", reader),
        pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
        publicationDate = publicationDate ?: throw Util.missingProperty("publicationDate",
            "publication_date", reader),
        availableFrom = availableFrom,
        availableTo = availableTo,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        imageAlternatives = imageAlternatives ?: throw Util.missingProperty("imageAlternatives",
            "image_alternatives", reader)
    )
  }

  /**
   * Keys are written in this fixed order whatever order they were read in.
   */
  override fun toJson(writer: JsonWriter, value: TeaserArchive?) {
    // A null TeaserArchive is rejected rather than written as JSON null; callers that need null
    // support must use the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customer")
    stringAdapter.toJson(writer, value.customer)
    writer.name("catalog")
    intAdapter.toJson(writer, value.catalog)
    writer.name("folder_id")
    longAdapter.toJson(writer, value.folderId)
    writer.name("spread_version")
    intAdapter.toJson(writer, value.spreadVersion)
    writer.name("pages")
    intAdapter.toJson(writer, value.pages)
    writer.name("publication_date")
    stringAdapter.toJson(writer, value.publicationDate)
    writer.name("available_from")
    // availableFrom and availableTo may be null, so they go through the nullable adapter; every
    // other property uses its non-null adapter.
    nullableStringAdapter.toJson(writer, value.availableFrom)
    writer.name("available_to")
    nullableStringAdapter.toJson(writer, value.availableTo)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("image_alternatives")
    listOfTeaserArchiveImageAdapter.toJson(writer, value.imageAlternatives)
    writer.endObject()
  }
}
