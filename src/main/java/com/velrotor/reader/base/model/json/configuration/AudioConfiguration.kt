/*
 * Holds a nullable audio directory and file name, plus the inherited extra map.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AudioConfiguration(
    @Json(name = "directory") val directory: String?,
    @Json(name = "file_name") val filename: String?
) : ExtraConfigurationItem()
