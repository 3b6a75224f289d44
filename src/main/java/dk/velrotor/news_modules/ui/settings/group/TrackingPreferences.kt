/*
 * Shows the analytics opt-in checkbox, or removes the whole tracking category when a resource flag
 * hides it or the consent dialog is enabled. The initial state comes from AppPrefs. A change is
 * stored there first, and then every tracker is disabled and cleared, or the trackers are set up
 * again using the checkbox's context.
 */
package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat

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
    pref: PreferenceFragmentCompat
) {

    private val trackingCategory = pref.findPreference<Preference>("tracking_category") as CustomPreferenceCategory?
    private val analyticsPreference = pref.findPreference<Preference>("com.velrotor.reader.google_analytics_enabled") as CustomCheckBoxPreference?

    init {
        updateTitles()
        setupTracking()
    }

    private fun updateTitles() {
        trackingCategory?.setTitle(resources.getString(SettingsStrings.trackingCategoryTitle))
        analyticsPreference?.setTitle(resources.getString(SettingsStrings.analyticsTitle))
        analyticsPreference?.setSummary(resources.getString(SettingsStrings.analyticsSummary))
    }

    private fun setupTracking() {
        // Either flag is enough to hide tracking from this screen.
        val trackingHidden = resources.getBoolean(R.bool.hide_tracking_option)
                || resources.getBoolean(R.bool.show_gdpr3_consent_dialog)
        if (trackingHidden) {
            settingPage.removePreference(trackingCategory as Preference)
        } else {
            val appPrefs = AppPrefs.instance()
            analyticsPreference?.setChecked(appPrefs.trackingEnabled)
            analyticsPreference?.setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                // The new choice is stored before the trackers are changed.
                appPrefs.trackingEnabled = enabled
                if (!enabled) {
                    // Each tracker is told to stop before the tracker list is cleared.
                    for (tracker in TrackingUtilities.getTrackers()) {
                        tracker.enableTracking(false)
                    }
                    TrackingUtilities.clear()
                } else {
                    val preference = analyticsPreference
                    if (preference != null) {
                        // If the preference is null, the setup is skipped even though true has
                        // already been stored.
                        TrackingUtilities.setupTrackers(preference.context)
                    }
                }
                // Returning true accepts the change in every case.
                true
            }
        }
    }
}
