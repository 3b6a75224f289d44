/*
 * Carries an optional list of title strings; Moshi generates its JSON adapter from the annotation.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MobileEditionModuleConfiguration(
        @Json(name = "titles") val titles: List<String>?
) : ModuleItemConfiguration() {
}
