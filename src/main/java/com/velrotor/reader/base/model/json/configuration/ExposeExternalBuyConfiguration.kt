/*
 * Holds a purchase link, a webview URL and a webview height that defaults to 120 when omitted,
 * plus the inherited extra map.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ExposeExternalBuyConfiguration(
    @Json(name = "link") val link: String?,
    @Json(name = "webviewUrl") val webviewUrl: String?,
    @Json(name = "webviewHeight") val webviewHeight: Int = 120
) : ExtraConfigurationItem()
