package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents podcast module item configuration
 */
@JsonClass(generateAdapter = true)
class PodcastModuleConfiguration(
    @Json(name = "directory") val directory: String?,
    @Json(name = "enable_show_all_button") val enableShowAllButton: Boolean = true,
    @Json(name = "file_name") val fileName: String?,
    @Json(name = "limit") val limit: Int?,
    @Json(name = "title") val title: String?,
    @Json(name = "excludeChannels") val excludeChannels: List<String> = emptyList(),
    @Json(name = "includeChannels") val includeChannels: List<String> = emptyList(),
    @Json(name = "limitPerChannel") val limitPerChannel: Int = 9999
) : ModuleItemConfiguration()
