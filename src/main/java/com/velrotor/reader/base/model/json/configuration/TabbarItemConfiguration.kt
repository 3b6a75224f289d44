/*
 * Describes one tab bar entry: a required type string plus optional pages, regions, modules, info
 * button, icon, id, url and title. show_in_menu is false when its key is absent. tabbarIcon and
 * tabbarTitle are var, so they can change after parsing.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@JsonClass(generateAdapter = true)
data class TabbarItemConfiguration(
    @Json(name = "type") val type: String,
    @Json(name = "pages") val pages: List<PagesItemConfiguration>?,
    @Json(name = "regions") val region: List<RegionItemConfiguration>?,
    @Json(name = "modules") val modules: List<ModuleItemConfiguration>?,
    @Json(name = "infoButton") val infoButton: InfoButtonConfiguration?,
    @Json(name = "tabbar_icon") var tabbarIcon: String?,
    @Json(name = "tabbar_id") val tabbarId: Int?,
    @Json(name = "url") val url: String?,
    @Json(name = "tabbar_title") var tabbarTitle: String?,
    @Json(name = "show_in_menu") val show_in_menu: Boolean = false
) : ExtraConfigurationItem()
