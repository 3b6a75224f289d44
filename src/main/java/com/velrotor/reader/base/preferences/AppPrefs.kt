package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder

/** App-wide settings, kept in the same file as the settings screens ("reader_preferences"). */
class AppPrefs private constructor(context: Context) : Preferences(context, READER_PREFERENCES) {

    /** Downloads may use the mobile network without asking. */
    var downloadOnMobileNetwork by key("download_on_mobile_network", false)

    /** Ask before a download starts on the mobile network. */
    var askToDownloadOnMobileNetwork by key("see_mobile_network_dialog", true)

    /** Off until the user allows tracking in the consent dialog. */
    var trackingEnabled by key("com.velrotor.reader.google_analytics_enabled", false)

    val isTrackingEnabled: Boolean
        get() = trackingEnabled

    var haveSeenGDPRDialog by key("com.velrotor.reader.have_seen_gdpr_dialog", false)

    var firstTimeLaunch by key("com.velrotor.reader.first_time_launch", true)

    val isFirstTimeLaunch: Boolean
        get() = firstTimeLaunch

    var lastAppCodeVersionInstalled by key("com.velrotor.reader.last_app_code_version_installed", 0)

    /** Ads may be personalized only where the user allows tracking. */
    fun isPersonalizedAdsAllowed(): Boolean = trackingEnabled

    companion object {
        const val READER_PREFERENCES = "reader_preferences"

        @JvmStatic
        fun instance(): AppPrefs = AppPrefs(ContextHolder.instance.context)

        @JvmStatic
        fun getInstance(): AppPrefs = instance()
    }
}
