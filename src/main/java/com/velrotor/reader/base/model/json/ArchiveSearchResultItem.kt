/*
 * Maps one archive search hit from JSON and exposes it through SearchResult. Customer and page
 * pass straight through, while folder, date and catalog number come from the getters below.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.SearchResult

@JsonClass(generateAdapter = true)
class ArchiveSearchResultItem(
        @Json(name = "customer") override val customer: String,
        @Json(name = "catalog") val catalog: String,
        @Json(name = "folder_id") val folderId: String,
        @Json(name = "publication_date") val publicationDate: String,
        @Json(name = "title") val title: String,
        @Json(name = "page") override val page: Int,
        @Json(name = "page_teaser_image_url") val pageTeaserImageUrl: String,
        @Json(name = "text_snippets") val textSnippets: List<String>,
        @Json(name = "image_snippet_urls") val imageSnippetUrls: List<String>,
        @Json(name = "preferred_snippet_type") val preferredSnippetType: String): SearchResult {

        override val folderID get(): String = folderId
        override val published get(): String = publicationDate
        /**
         * Parsed on every read, not at load time. A catalog of "0042" gives 42, and a non-numeric
         * catalog makes this getter throw NumberFormatException.
         */
        override val catalogNumber get(): Int = catalog.toInt()
}
