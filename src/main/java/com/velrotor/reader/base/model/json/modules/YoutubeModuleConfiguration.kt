/*
 * Module configuration read and written with a Moshi adapter, where limit defaults to 5.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(
    @Json(name = "limit")
    val limit: Int = 5
) : ModuleItemConfiguration()
