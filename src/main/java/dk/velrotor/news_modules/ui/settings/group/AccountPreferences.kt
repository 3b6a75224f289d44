/*
 * Configures the app-info and account entries of a settings screen. On construction it looks up a
 * fixed set of preferences by key from the given fragment, sets their localized titles and
 * summaries, and then attaches a click handler to each entry. An entry is removed from the app
 * category when its feature is unavailable: no stored credentials for sign-out, an empty URL for
 * the privacy policy, or an empty URL or disabled flag for the subscription center. The click
 * handlers open a fragment, a dialog, an external view intent or a web activity, and every handler
 * returns false.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.ui.WebActivity

import dk.velrotor.news_modules.DialogThemes
import dk.velrotor.news_modules.SettingsStrings
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class AccountPreferences(
    private val authenticateManager: AuthenticateManager,
    private val resources: AppResources,
    private val fragmentActivity: FragmentActivity?,
    private val context: Context?,
    private val childFragmentManager: FragmentManager,
    private val containerId: Int,
    pref: PreferenceFragmentCompat

) {
    /**
     * A key that is not found gives null, the nullable cast keeps it null, and every later call on
     * these fields goes through a safe call, so a missing entry is skipped.
     */
    private val appCategory = pref.findPreference<Preference>("com.velrotor.reader.app") as CustomPreferenceCategory?
    private val signOutPreference = pref.findPreference<Preference>("sign_out") as CustomPreference?
    private val subscriptionPreference = pref.findPreference<Preference>("google_subscription_center") as CustomPreference?
    private val licensesPreference = pref.findPreference<Preference>("open_source_licenses") as CustomPreference?
    private val privacyPreference = pref.findPreference<Preference>("privacy_policy") as CustomPreference?
    private val versionPreference = pref.findPreference<Preference>("app_summary") as CustomPreference?

    private val hostActivity = fragmentActivity as Activity




    /**
     * Texts are set before any removal, and setupSignOut may remove its entry and return early
     * without a listener.
     */
    init {
        setTexts()
        setupSignOut()
        setupSubscriptionLink()
        setupLicensesLink()
        setupPrivacyLink()
        setupVersionClick()
    }

    /**
     * Each string id comes from SettingsStrings and is resolved through AppResources; entries that
     * were not found are skipped.
     */
    private fun setTexts() {
        appCategory?.setTitle(resources.getString(SettingsStrings.appCategoryTitle))
        signOutPreference?.setTitle(resources.getString(SettingsStrings.signOut))
        subscriptionPreference?.setTitle(resources.getString(SettingsStrings.subscriptionCenterTitle))
        subscriptionPreference?.setSummary(resources.getString(SettingsStrings.subscriptionCenterSummary))
        licensesPreference?.setTitle(resources.getString(SettingsStrings.openSourceLicensesTitle))
        licensesPreference?.setSummary(resources.getString(SettingsStrings.openSourceLicensesSummary))
        privacyPreference?.setTitle(resources.getString(SettingsStrings.privacyPolicyTitle))
        privacyPreference?.setSummary(resources.getString(SettingsStrings.privacyPolicySummary))
        versionPreference?.setTitle(resources.getString(SettingsStrings.appSummaryTitle))
        versionPreference?.setSummary(resources.getString(SettingsStrings.appSummarySummary))
    }

    private fun setupVersionClick() {
        versionPreference?.setOnPreferenceClickListener {
            // The version screen goes onto the activity's support fragment manager inside
            // containerId, not onto childFragmentManager, and the back stack entry lets Back
            // remove it again.
            val fragmentTransaction: FragmentTransaction? = fragmentActivity?.supportFragmentManager?.beginTransaction()
            fragmentTransaction?.add(containerId, VersionPreferenceFragment())
            fragmentTransaction?.addToBackStack("VersionPreferenceFragment")
            fragmentTransaction?.commit()
            // Opening the version screen switches on verbose logging
            L.isVerboseLogging = true
            // Returning false tells the preference framework that the click was not handled.
            false
        }
    }

    private fun setupSubscriptionLink() {
        // The URL from resources is passed through URLHelper.enrichUrl before use; an empty result
        // or the resource flag set to false removes the entry.
        val url = URLHelper.enrichUrl(Application.vR.getString(R.string.google_subscription_center_url))
        if (TextUtils.isEmpty(url) || !resources.getBoolean(R.bool.enable_settings_link_to_google_subscription_center)) {
            subscriptionPreference?.let { appCategory?.removePreference(subscriptionPreference) }
        }
        // The listener is still attached even when the entry was just removed; it then never
        // fires.
        subscriptionPreference?.setOnPreferenceClickListener {
            val googleSubscriptionCenter = Intent("android.intent.action.VIEW")
            googleSubscriptionCenter.data = Uri.parse(url)
            // The package com.android.vending limits the view intent to the Play Store app. If
            // context is null, nothing starts.
            googleSubscriptionCenter.setPackage("com.android.vending")
            context?.startActivity(googleSubscriptionCenter)
            false
        }
    }

    private fun setupLicensesLink() {
        licensesPreference?.setOnPreferenceClickListener {
            val dialog = OpenSourceLicensesDialog()
            // The licenses dialog is shown through childFragmentManager under the tag
            // "dialog_licenses".
            dialog.show(childFragmentManager, "dialog_licenses")
            false
        }
    }

    private fun setupPrivacyLink() {
        // An empty privacy policy URL removes the entry. Otherwise a click opens WebActivity with
        // that URL and title from resources.
        if (TextUtils.isEmpty(Application.vR.getString(R.string.privacy_policy_url))) {
            privacyPreference?.let { appCategory?.removePreference(privacyPreference) }
        }
        privacyPreference?.setOnPreferenceClickListener {
            WebActivity.openWebActivity(
                true,
                hostActivity,
                Application.vR.getString(R.string.privacy_policy_url),
                Application.vR.getString(R.string.privacy_policy_title)
            )
            false
        }
    }

    private fun setupSignOut() {
        // Without stored credentials, the sign-out entry is removed and no listener is set.
        if (!UserPreferences.instance().hasCredentials) {
            appCategory?.removePreference(signOutPreference as Preference)
            return
        }
        signOutPreference?.setOnPreferenceClickListener {
            // A confirmation dialog is shown first. With a null context, the click does nothing.
            context?.let {
                val builder = MaterialAlertDialogBuilder(it, DialogThemes.alertDialog)
                    .setTitle(SettingsStrings.signOut)
                    .setMessage(SettingsStrings.signOutMessage)
                    .setCancelable(true)
                    .setPositiveButton(SettingsStrings.signOut) { dialog, _ ->
                        authenticateManager.logout(hostActivity)
                        // After logout, the entry is removed right away so the screen no longer
                        // offers sign-out.
                        appCategory?.removePreference(signOutPreference as Preference)
                        dialog.cancel()
                    }
                    .setNegativeButton(SettingsStrings.cancel) { dialog, _ ->
                        dialog.cancel()
                    }
                builder.create().show()
            }
            false
        }
    }

}
