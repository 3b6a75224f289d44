/*
 * Serializable base class for extra configuration items, carrying an optional extra map that
 * subclass adapters fill in after construction.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ExtraConfigurationItem : Serializable{

    @Json(name = "extra") var extra: Map<String, Any>? = null

}
