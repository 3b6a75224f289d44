package com.velrotor.reader.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder

/** The switches of the hidden debug menu (opened from the version screen). */
object DebugPrefsUtil {

    private const val DEBUG_PREFERENCES = "debug_preferences"
    private const val DEBUG_ENABLED = "debug_enabled"
    private const val SHOW_DEBUG_MENU = "show_debug_menu"
    private const val AUTO_DOWNLOAD_FRENZY = "auto_download_frenzy"
    private const val AUTH_PROVIDER = "auth_provider"

    private fun prefs(): SharedPreferences =
        ContextHolder.instance.context.getSharedPreferences(DEBUG_PREFERENCES, Context.MODE_PRIVATE)

    /** Turns debug mode on or off; debug logging follows it. */
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(DEBUG_ENABLED, enabled).apply()
        L.debugMode = enabled
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = prefs().getBoolean(DEBUG_ENABLED, false)

    @JvmStatic
    fun setShowDebugMenu(show: Boolean) {
        prefs().edit().putBoolean(SHOW_DEBUG_MENU, show).apply()
    }

    /** Auto download runs outside its night window (every two minutes) while this is on. */
    @JvmStatic
    fun isAutoDownloadFrenzyEnabled(): Boolean = prefs().getBoolean(
        AUTO_DOWNLOAD_FRENZY,
        ContextHolder.instance.appResources.getBoolean(R.bool.auto_download_frenzy),
    )

    @JvmStatic
    fun setAutoDownloadFrenzyEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(AUTO_DOWNLOAD_FRENZY, enabled).apply()
    }

    @JvmStatic
    fun setAuthProvider(name: String) {
        prefs().edit().putString(AUTH_PROVIDER, name).apply()
    }

    /** The sign-in provider the debug menu chose, "DEFAULT" unless one was chosen. */
    @JvmStatic
    fun getAuthProvider(): String = prefs().getString(AUTH_PROVIDER, null) ?: "DEFAULT"
}
