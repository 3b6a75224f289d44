/*
 * Archive-teaser module configuration with two nullable strings mapped from the JSON keys years
 * and deviation_days.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveTeaserModuleConfiguration(
  @Json(name = "years")
  val years: String?,
  @Json(name = "deviation_days")
  val deviationDays: String?,
) : ModuleItemConfiguration() {
}
