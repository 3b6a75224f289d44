package com.velrotor.reader.utilities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AppPrefs

/** Small helpers for starting screens and reading their extras. */
object ActivityUtility {

    /** The intent of the activity named [className] in this app. */
    @JvmStatic
    fun createIntent(className: String): Intent =
        Intent().setClassName(ContextHolder.getInstance().context, className)

    /** Opens the main screen in place of [activity], as the start of the app's task (with the consent dialog until answered). */
    @JvmStatic
    fun startMainActivity(activity: Activity) {
        val intent = Intent().setClassName(activity, Navigator.UNIVERSE_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.intent?.extras?.let { intent.putExtras(it) }
        // Until the user has answered it, the main screen asks for consent where the app is configured to.
        if (activity.resources.getBoolean(R.bool.show_gdpr3_consent_dialog) && !AppPrefs.instance().haveSeenGDPRDialog) {
            intent.putExtra("showConsentDialog", true)
        }
        activity.startActivity(intent)
        activity.finish()
    }

    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    /** The value under [key], from the saved state first, else from the intent. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> getExtra(intent: Intent?, savedInstanceState: Bundle?, key: String): T? =
        (savedInstanceState?.get(key) ?: intent?.extras?.get(key)) as T?

    @JvmStatic
    fun <T> get(intent: Intent?, savedInstanceState: Bundle?, key: String, defaultValue: T): T =
        getExtra<T>(intent, savedInstanceState, key) ?: defaultValue

    @JvmStatic
    fun getBooleanExtra(intent: Intent?, savedInstanceState: Bundle?, key: String, defaultValue: Boolean): Boolean =
        get(intent, savedInstanceState, key, defaultValue)
}
