/*
 * Holds a web view module's JSON-mapped settings: url has no default and must be supplied, while
 * each boolean falls back to its default when its key is absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebviewModuleConfiguration(

    @Json(name = "disableCache")
    val disableCache: Boolean = false,

    @Json(name = "hardwareAccelerated")
    val hardwareAccelerated: Boolean = true,

    @Json(name = "openInternally")
    val openInternally: Boolean = true,

    @Json(name = "url")
    val url: String,

    @Json(name = "wrapContent")
    val wrapContent: Boolean = false,

): ModuleItemConfiguration()
