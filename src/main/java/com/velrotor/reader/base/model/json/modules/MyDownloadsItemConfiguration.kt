/*
 * A module configuration type that adds no fields of its own to ModuleItemConfiguration.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MyDownloadsItemConfiguration : ModuleItemConfiguration()
