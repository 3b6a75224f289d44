package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.h_2

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities

import dk.velrotor.news_modules.SettingsStrings
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class TrackingPreferences(
    private val resources: AppResources,
    private val settingPage: PreferenceScreen,
    pref: h_2
) {

    private val trackingCategory = pref.e("tracking_category") as CustomPreferenceCategory?
    private val analyticsPreference = pref.e("com.velrotor.reader.google_analytics_enabled") as CustomCheckBoxPreference?

    init {
        updateTitles()
        setupTracking()
    }

    private fun updateTitles() {
        trackingCategory?.A0(resources.getString(SettingsStrings.trackingCategoryTitle))
        analyticsPreference?.A0(resources.getString(SettingsStrings.analyticsTitle))
        analyticsPreference?.x0(resources.getString(SettingsStrings.analyticsSummary))
    }

    private fun setupTracking() {
        val trackingHidden = resources.getBoolean(R.bool.hide_tracking_option)
                || resources.getBoolean(R.bool.show_gdpr3_consent_dialog)
        if (trackingHidden) {
            settingPage.P0(trackingCategory as Preference)
        } else {
            val appPrefs = AppPrefs.instance()
            analyticsPreference?.H0(appPrefs.trackingEnabled)
            analyticsPreference?.u0 { _, newValue ->
                val enabled = newValue as Boolean
                appPrefs.trackingEnabled = enabled
                if (!enabled) {
                    for (tracker in TrackingUtilities.getTrackers()) {
                        tracker.enableTracking(false)
                    }
                    TrackingUtilities.clear()
                } else {
                    val preference = analyticsPreference
                    if (preference != null) {
                        TrackingUtilities.setupTrackers(preference.j())
                    }
                }
                true
            }
        }
    }
}
