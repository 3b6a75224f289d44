/*
 * Holds the display settings shared by module item configurations, each mapped to a JSON key of
 * the same name. Each starting value is what deserialization keeps for any key the JSON leaves
 * out. Being abstract and Serializable, it is used only through subclasses, and their instances
 * can go through Java serialization.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ModuleItemConfiguration : Serializable {

    /**
     * Free-form map; Java serialization of an instance succeeds only if the map and everything in
     * it are serializable.
     */
    @Json(name = "extra")
    var extra: Map<*, *>? = null

    @Json(name = "fillContainer")
    var fillContainer: Boolean = false

    @Json(name = "hideOnPhone")
    var hideOnPhone: Boolean = false

    @Json(name = "hideOnTablet")
    var hideOnTablet: Boolean = false

    /**
     * Non-null numeric and boolean properties always hold a value; these numbers stand when the
     * JSON has no such key.
     */
    @Json(name = "leftMargin")
    var leftMargin: Int = 8

    @Json(name = "marginAboveTitle")
    var marginAboveTitle: Int = 25

    @Json(name = "marginBelowTitle")
    var marginBelowTitle: Int = 8

    @Json(name = "moduleBackgroundColor")
    var moduleBackgroundColor: String? = null

    @Json(name = "moduleHeight")
    var moduleHeight: Int = 0

    @Json(name = "moduleItemBackgroundColor")
    var moduleItemBackgroundColor: String? = null

    @Json(name = "moduleItemHeadlineColor")
    var moduleItemHeadlineColor: String? = null

    @Json(name = "moduleItemHeadlineFont")
    var moduleItemHeadlineFont: String? = null

    /**
     * Nullable with no default, so null means no size was given; an explicit JSON null also sets
     * it back to null.
     */
    @Json(name = "moduleItemHeadlineSize")
    var moduleItemHeadlineSize: Int? = null

    @Json(name = "moduleItemSubheadlineColor")
    var moduleItemSubheadlineColor: String? = null

    @Json(name = "moduleItemSubheadlineFont")
    var moduleItemSubheadlineFont: String? = null

    @Json(name = "moduleItemSubheadlineSize")
    var moduleItemSubheadlineSize: Int? = null

    @Json(name = "moduleTitle")
    var moduleTitle: String? = null

    /**
     * Non-null strings with defaults; the JSON adapter rejects null for these keys, so they stay
     * non-null after a read.
     */
    @Json(name = "moduleTitleColor")
    var moduleTitleColor: String = "#000000"

    @Json(name = "moduleTitleFont")
    var moduleTitleFont: String = "roboto_bold"

    @Json(name = "moduleTitleSize")
    var moduleTitleSize: Int = 18

    @Json(name = "numberOfRows")
    var numberOfRows: Int = 1

    @Json(name = "type")
    var type: String? = null
}
