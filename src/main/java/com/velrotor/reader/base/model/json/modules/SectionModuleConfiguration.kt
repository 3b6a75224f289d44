/*
 * Section module settings: disableAutoHide and showFirstSection default to true when missing, plus
 * optional titles.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SectionModuleConfiguration(
    @Json(name="disableAutoHide") val disableAutoHide: Boolean = true,
    @Json(name = "showFirstSection") val showFirstSection: Boolean = true,
    @Json(name="titles") val titles: List<String>?
)  : ModuleItemConfiguration()
