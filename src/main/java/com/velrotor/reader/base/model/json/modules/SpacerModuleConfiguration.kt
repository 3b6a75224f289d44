/*
 * A ModuleItemConfiguration whose JSON carries one size key, defaulting to 40 when absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpacerModuleConfiguration(
        @Json(name="size")
        val size: Int = 40
) : ModuleItemConfiguration()
