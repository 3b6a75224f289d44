/*
 * Matches JSON items whose integer "id" equals selectedRegionId. getInt throws JSONException when
 * "id" is missing or not numeric.
 */
package dk.velrotor.news_modules

import org.json.JSONObject

internal class ModulesPagesContainerSelectedRegionFilter(val selectedRegionId: Int) : (JSONObject) -> Boolean {
    override fun invoke(item: JSONObject): Boolean = item.getInt("id") == selectedRegionId
}
