/*
 * Holds the article teaser module settings read through Moshi, where Kotlin defaults fill any key
 * the JSON leaves out.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Titles has no default, so a missing key leaves it null.
 */
@JsonClass(generateAdapter = true)
data class ArticleTeaserModuleConfiguration(
    @Json(name = "excludeNarratedArticles")
    val excludeNarratedArticles: Boolean = false,
    @Json(name = "excludeNonNarratedArticles")
    val excludeNonNarratedArticles: Boolean = false,
    @Json(name = "titles")
    val titles: List<String>?,
    @Json(name = "teaserLimit")
    val teaserLimit: Int = 10,
    @Json(name = "categories")
    val categories: List<String> = emptyList()
) : ModuleItemConfiguration()
