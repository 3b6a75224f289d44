/*
 * Holds a module configuration with an optional demo title and a banner flag that defaults to true
 * when absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DemoModuleConfiguration (
    @Json(name = "demoTitle")
    val demoTitle: String? = null,

    @Json(name = "showBanner")
    val showBanner: Boolean = true
): ModuleItemConfiguration()
