/*
 * Holds the settings of a publication module, read from JSON by a Moshi-generated adapter that
 * fills each missing key with its default.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R

/**
 * The date-format default is fetched through ContextHolder each time an instance is built without
 * that key, so the holder must already supply app resources; titles has no default and is null
 * when absent.
 */
@JsonClass(generateAdapter = true)
class PublicationModuleConfiguration(
        @Json(name = "archive") val archive: Boolean = false,
        @Json(name = "relatedDates") val relatedDates: String = "",
        @Json(name = "limit") val limit: Int = 14,
        @Json(name = "matchTags") val matchTags: String = "all",
        @Json(name = "mode") val mode: String = "titles",
        @Json(name = "moduleDateFormat") var moduleDateFormat: String = ContextHolder.getInstance().appResources.getString(R.string.publication_module_date),
        @Json(name = "showDate") var showDate: Boolean = false,
        @Json(name = "skipLatestPublication") var skipLatestPublication: Boolean = false,
        @Json(name = "tags") val tags: String = "",
        @Json(name = "tagsCombinationMode") val tagsCombinationNode: String = "intersection",
        @Json(name = "titles") val titles: List<String>?
) : ModuleItemConfiguration()
