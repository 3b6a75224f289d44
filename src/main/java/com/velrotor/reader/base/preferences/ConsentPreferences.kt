/*
 * Stores consent dialog data in the consent_preferences store: four nullable strings under fixed
 * keys, plus one boolean flag per consent group keyed by the group identifier itself.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

open class ConsentPreferences private constructor(context: Context) : Preferences(context, "consent_preferences") {

    var consentLinkData by key("consent_dialog_data", null as String?)

    var consentDialogText by key("consent_dialog_text", null as String?)

    var consentDateShown by key("consent_date_shown", null as String?)

    var consentGroupData by key("consent_group_data", null as String?)


    /**
     * A group that was never set reads as unchecked.
     */
    fun isConsentGroupChecked(groupIdentifier: String): Boolean {
        return prefs.getBoolean(groupIdentifier, false)
    }

    fun setIsConsentGroupChecked(groupIdentifier: String, value: Boolean) {
        prefs.edit().also { editor ->
            editor.putBoolean(groupIdentifier, value)
            // commit writes synchronously, so the flag is stored before this method returns.
            editor.commit()
        }
    }

    companion object {

        /**
         * Each call builds a new instance from the shared context holder.
         */
        fun instance(): ConsentPreferences {
            val contextHolder = ContextHolder.instance
            return ConsentPreferences(contextHolder.context)
        }

    }

}
