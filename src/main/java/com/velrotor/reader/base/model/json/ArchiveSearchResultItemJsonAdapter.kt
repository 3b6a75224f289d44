/*
 * Reads and writes ArchiveSearchResultItem as a JSON object with snake_case keys. fromJson walks
 * the object once, matches each name against a fixed option table and keeps values in nullable
 * locals. It builds the item only after the closing brace, so key order in the input does not
 * matter. toJson emits all ten keys in a fixed order, and both directions share the three delegate
 * adapters taken from Moshi at construction.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ArchiveSearchResultItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArchiveSearchResultItem>() {
  /**
   * Index order here is the contract for the when branches in fromJson, from "customer" at 0 to
   * "preferred_snippet_type" at 9. Reordering one side without the other mixes up fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog", "folder_id",
      "publication_date", "title", "page", "page_teaser_image_url", "text_snippets",
      "image_snippet_urls", "preferred_snippet_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

  /**
   * List<String> needs a parameterized Type because List::class.java carries no element type. Both
   * snippet lists share this adapter.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "textSnippets")

  /**
   * Capacity 45 is the exact result length: 21 characters for the prefix, 23 for the class name
   * and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ArchiveSearchResultItem").append(')') }

  override fun fromJson(reader: JsonReader): ArchiveSearchResultItem {
    reader.beginObject()
    // Null here means the key has not been seen yet. A key present with JSON null fails at once
    // inside the loop, while a key never seen fails only after the object ends.
    var customer: String? = null
    var catalog: String? = null
    var folderId: String? = null
    var publicationDate: String? = null
    var title: String? = null
    var page: Int? = null
    var pageTeaserImageUrl: String? = null
    var textSnippets: List<String>? = null
    var imageSnippetUrls: List<String>? = null
    var preferredSnippetType: String? = null
    while (reader.hasNext()) {
      // selectName returns the option index of the next name, or -1 for a name not in the table. A
      // repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          customer = stringAdapter.fromJson(reader) ?: throw unexpectedNull("customer", "customer",
              reader)
    }
        1 -> {
          catalog = stringAdapter.fromJson(reader) ?: throw unexpectedNull("catalog", "catalog", reader)
    }
        2 -> {
          folderId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("folderId", "folder_id",
              reader)
    }
        3 -> {
          publicationDate = stringAdapter.fromJson(reader) ?: throw unexpectedNull("publicationDate",
              "publication_date", reader)
    }
        4 -> {
          title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
    }
        5 -> {
          page = intAdapter.fromJson(reader) ?: throw unexpectedNull("page", "page", reader)
    }
        6 -> {
          pageTeaserImageUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("pageTeaserImageUrl",
              "page_teaser_image_url", reader)
    }
        7 -> {
          textSnippets = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("textSnippets",
              "text_snippets", reader)
    }
        8 -> {
          imageSnippetUrls = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("imageSnippetUrls",
              "image_snippet_urls", reader)
    }
        9 -> {
          preferredSnippetType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("preferredSnippetType",
              "preferred_snippet_type", reader)
    }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every required field absent from the input throws here, and the first missing one in
    // argument order is reported. An object lacking both page and title reports title.
    return ArchiveSearchResultItem(
        customer = customer ?: throw missingProperty("customer", "customer", reader),
        catalog = catalog ?: throw missingProperty("catalog", "catalog", reader),
        folderId = folderId ?: throw missingProperty("folderId", "folder_id", reader),
        publicationDate = publicationDate ?: throw missingProperty("publicationDate",
            "publication_date", reader),
        title = title ?: throw missingProperty("title", "title", reader),
        page = page ?: throw missingProperty("page", "page", reader),
        pageTeaserImageUrl = pageTeaserImageUrl ?: throw missingProperty("pageTeaserImageUrl",
            "page_teaser_image_url", reader),
        textSnippets = textSnippets ?: throw missingProperty("textSnippets", "text_snippets",
            reader),
        imageSnippetUrls = imageSnippetUrls ?: throw missingProperty("imageSnippetUrls",
            "image_snippet_urls", reader),
        preferredSnippetType = preferredSnippetType ?: throw missingProperty("preferredSnippetType",
            "preferred_snippet_type", reader)
    )
  }

  /**
   * Writes catalog back as its original string, not as the derived catalogNumber.
   */
  override fun toJson(writer: JsonWriter, value_: ArchiveSearchResultItem?) {
    // Null is rejected rather than written as JSON null; callers needing null output wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customer")
    stringAdapter.toJson(writer, value_.customer)
    writer.name("catalog")
    stringAdapter.toJson(writer, value_.catalog)
    writer.name("folder_id")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("publication_date")
    stringAdapter.toJson(writer, value_.publicationDate)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("page_teaser_image_url")
    stringAdapter.toJson(writer, value_.pageTeaserImageUrl)
    writer.name("text_snippets")
    listOfStringAdapter.toJson(writer, value_.textSnippets)
    writer.name("image_snippet_urls")
    listOfStringAdapter.toJson(writer, value_.imageSnippetUrls)
    writer.name("preferred_snippet_type")
    stringAdapter.toJson(writer, value_.preferredSnippetType)
    writer.endObject()
  }
}
