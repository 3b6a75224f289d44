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
import androidx.preference.h_2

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
    pref: h_2

) {
    private val appCategory = pref.e("com.velrotor.reader.app") as CustomPreferenceCategory?
    private val signOutPreference = pref.e("sign_out") as CustomPreference?
    private val subscriptionPreference = pref.e("google_subscription_center") as CustomPreference?
    private val licensesPreference = pref.e("open_source_licenses") as CustomPreference?
    private val privacyPreference = pref.e("privacy_policy") as CustomPreference?
    private val versionPreference = pref.e("app_summary") as CustomPreference?

    private val hostActivity = fragmentActivity as Activity




    init {
        setTexts()
        setupSignOut()
        setupSubscriptionLink()
        setupLicensesLink()
        setupPrivacyLink()
        setupVersionClick()
    }

    private fun setTexts() {
        appCategory?.A0(resources.getString(SettingsStrings.appCategoryTitle))
        signOutPreference?.A0(resources.getString(SettingsStrings.signOut))
        subscriptionPreference?.A0(resources.getString(SettingsStrings.subscriptionCenterTitle))
        subscriptionPreference?.x0(resources.getString(SettingsStrings.subscriptionCenterSummary))
        licensesPreference?.A0(resources.getString(SettingsStrings.openSourceLicensesTitle))
        licensesPreference?.x0(resources.getString(SettingsStrings.openSourceLicensesSummary))
        privacyPreference?.A0(resources.getString(SettingsStrings.privacyPolicyTitle))
        privacyPreference?.x0(resources.getString(SettingsStrings.privacyPolicySummary))
        versionPreference?.A0(resources.getString(SettingsStrings.appSummaryTitle))
        versionPreference?.x0(resources.getString(SettingsStrings.appSummarySummary))
    }

    private fun setupVersionClick() {
        versionPreference?.v0 {
            val fragmentTransaction: FragmentTransaction? = fragmentActivity?.supportFragmentManager?.p()
            fragmentTransaction?.b(containerId, VersionPreferenceFragment())
            fragmentTransaction?.g("VersionPreferenceFragment")
            fragmentTransaction?.i()
            // Opening the version screen switches on verbose logging
            L.isVerboseLogging = true
            false
        }
    }

    private fun setupSubscriptionLink() {
        val url = URLHelper.enrichUrl(Application.getVR().getString(R.string.google_subscription_center_url))
        if (TextUtils.isEmpty(url) || !resources.getBoolean(R.bool.enable_settings_link_to_google_subscription_center)) {
            subscriptionPreference?.let { appCategory?.P0(subscriptionPreference) }
        }
        subscriptionPreference?.v0 {
            val googleSubscriptionCenter = Intent("android.intent.action.VIEW")
            googleSubscriptionCenter.data = Uri.parse(url)
            googleSubscriptionCenter.setPackage("com.android.vending")
            context?.startActivity(googleSubscriptionCenter)
            false
        }
    }

    private fun setupLicensesLink() {
        licensesPreference?.v0 {
            val dialog = OpenSourceLicensesDialog()
            dialog.show(childFragmentManager, "dialog_licenses")
            false
        }
    }

    private fun setupPrivacyLink() {
        if (TextUtils.isEmpty(Application.getVR().getString(R.string.privacy_policy_url))) {
            privacyPreference?.let { appCategory?.P0(privacyPreference) }
        }
        privacyPreference?.v0 {
            WebActivity.openWebActivity(
                true,
                fragmentActivity,
                Application.getVR().getString(R.string.privacy_policy_url),
                Application.getVR().getString(R.string.privacy_policy_title)
            )
            false
        }
    }

    private fun setupSignOut() {
        if (!UserPreferences.instance().hasCredentials) {
            appCategory?.P0(signOutPreference as Preference)
            return
        }
        signOutPreference?.v0 {
            context?.let {
                val builder = MaterialAlertDialogBuilder(it, DialogThemes.alertDialog)
                    .R(SettingsStrings.signOut)
                    .D(SettingsStrings.signOutMessage)
                    .b(true)
                    .setPositiveButton(SettingsStrings.signOut) { dialog, _ ->
                        authenticateManager.logout(hostActivity)
                        appCategory?.P0(signOutPreference as Preference)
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
