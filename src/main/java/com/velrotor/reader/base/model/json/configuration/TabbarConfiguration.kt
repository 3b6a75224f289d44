/*
 * Wraps the list of tab bar items; unlike the region fields, this list is required and non-null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class TabbarConfiguration(
    @Json(name = "tabbar") val tabbarItems: List<TabbarItemConfiguration>
) : Serializable
