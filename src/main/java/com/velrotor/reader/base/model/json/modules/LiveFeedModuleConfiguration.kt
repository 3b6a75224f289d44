/*
 * Holds the optional settings of a live feed module, read from JSON by a Moshi adapter that maps
 * the key rss_url to rssUrl.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiveFeedModuleConfiguration(
        @Json(name = "category") val category: String?,
        @Json(name = "disableImages") val disableImages: Boolean?,
        @Json(name = "openItemsExternally") val openItemsExternally: Boolean?,
        @Json(name = "rss_url") val rssUrl: String?,
        @Json(name = "shouldValidateUser") val shouldValidateUser: Boolean?): ModuleItemConfiguration()
