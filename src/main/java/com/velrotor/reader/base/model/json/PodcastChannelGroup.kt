/*
 * A podcast channel group read by Moshi; name and priority may each be null.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PodcastChannelGroup(
    @Json(name = "priority") val priority: Int?,
    @Json(name = "name") val name: String?
)
