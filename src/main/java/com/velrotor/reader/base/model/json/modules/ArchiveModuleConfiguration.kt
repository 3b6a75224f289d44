/*
 * Marks archive settings for a module item, turned on by default and set to 14 days. It has a
 * Moshi-generated adapter.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveModuleConfiguration(
        @Json(name = "archive") val archive: Boolean = true,
        @Json(name = "maximumDays") val maximumDays: Int = 14)
    : ModuleItemConfiguration()
