/*
 * Models an archive listing for Moshi: a list of year strings plus teaser entries, each holding
 * its own list of image alternatives. Moshi-generated adapters read and write these classes; image
 * sizes arrive as strings, and the availability window may be null.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveTeaserJson(
    @Json(name = "years")
    val years: List<String>,
    @Json(name = "items")
    val items: List<TeaserArchive>
) {
    /**
     * Only availableFrom and availableTo are nullable, so every other key must be present and
     * non-null in the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class TeaserArchive(
        @Json(name = "customer")
        val customer: String,
        @Json(name = "catalog")
        val catalog: Int,
        @Json(name = "folder_id")
        val folderId: Long,
        @Json(name = "spread_version")
        val spreadVersion: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "publication_date")
        val publicationDate: String,
        @Json(name = "available_from")
        val availableFrom: String?,
        @Json(name = "available_to")
        val availableTo: String?,
        @Json(name = "title")
        val title: String,
        @Json(name = "image_alternatives")
        val imageAlternatives: List<TeaserArchiveImage>
    ) {
        /**
         * Width and height are kept as strings, so callers must parse them before using them as
         * numbers.
         */
        @JsonClass(generateAdapter = true)
        data class TeaserArchiveImage(
            @Json(name = "url")
            val url: String,
            @Json(name = "width")
            val width: String,
            @Json(name = "height")
            val height: String
        )
    }
}
