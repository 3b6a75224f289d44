/*
 * A module configuration, handled as a ModuleItemConfiguration, that holds an application id and
 * button image references, each given as a drawable name or a URL for phone, tablet landscape and
 * tablet portrait.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi code generation builds this class's adapter. Every field is nullable, so a missing key
 * becomes null instead of failing.
 */
@JsonClass(generateAdapter = true)
class AppSwitchModuleConfiguration(
    @Json(name = "applicationId") val applicationId: String?,
    @Json(name = "drawableForButtonImage_phone") val drawableForButtonImage_phone: String?,
    @Json(name = "drawableForButtonImage_tablet_landscape") val drawableForButtonImage_tablet_landscape: String?,
    @Json(name = "drawableForButtonImage_tablet_portrait") val drawableForButtonImage_tablet_portrait: String?,
    @Json(name = "urlForButtonImage_phone") val urlForButtonImage_phone: String?,
    @Json(name = "urlForButtonImage_tablet_landscape") val urlForButtonImage_tablet_landscape: String?,
    @Json(name = "urlForButtonImage_tablet_portrait") val urlForButtonImage_tablet_portrait: String?,
) : ModuleItemConfiguration()
