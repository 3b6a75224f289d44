/*
 * Search module settings: the base module fields plus an optional extra_titles list, defaulting to
 * null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchModuleConfiguration(
    @Json(name = "extra_titles") val extraTitlesToSearch: List<String>? = null
) : ModuleItemConfiguration()
