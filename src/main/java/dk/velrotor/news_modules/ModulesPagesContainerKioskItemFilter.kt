/*
 * A predicate object that accepts only JSON items whose type, as read by getType, equals "kiosk".
 */
package dk.velrotor.news_modules

import com.velrotor.reader.base.utils.android.getType
import org.json.JSONObject

internal object ModulesPagesContainerKioskItemFilter : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean = json.getType() == "kiosk"
}
