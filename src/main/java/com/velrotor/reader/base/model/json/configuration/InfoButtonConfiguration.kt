/*
 * Info button settings mapped by Moshi: icon is required and non-null, while shortcutToTabbarType
 * may be null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InfoButtonConfiguration(
    @Json(name = "icon") val icon: String,
    @Json(name = "shortcutToTabbarType") val shortcutToTabbarType: String?
) : Serializable
