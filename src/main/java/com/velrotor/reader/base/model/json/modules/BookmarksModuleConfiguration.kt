/*
 * Bookmarks module configuration with one required title, read from the JSON key "title".
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarksModuleConfiguration(

  @Json(name = "title")
  val title: String
) : ModuleItemConfiguration()
