/*
 * Holds one region entry of the configuration JSON. Every field is nullable, so a missing or null
 * key leaves it null, and Serializable lets an entry be written with Java serialization.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RegionItemConfiguration(
    @Json(name = "id") val id: Int?,
    @Json(name = "titles") val listOfTitles: List<String>?,
    @Json(name = "title") val regionTitle: String?,
    @Json(name = "image_url") val imageURL: String?,
    @Json(name = "background_color") val backgroundColor: String?,
    @Json(name = "webview_url") val webViewUrl: String?
) : Serializable
