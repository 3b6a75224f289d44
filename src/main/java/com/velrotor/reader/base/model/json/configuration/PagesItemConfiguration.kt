/*
 * Page settings read by Moshi: an optional page bar title and an optional list of module
 * configurations; either may be null or absent.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PagesItemConfiguration(
    @Json(name = "pageBarTitle") val pageBarTitle: String?,
    @Json(name = "modules") val modules: List<ModuleItemConfiguration>?
) : Serializable
