/*
 * Builds its preference screen in code, and none of its rows stores anything through the
 * preference framework. Each switch reads its start value from DebugPrefsUtil or AppPrefs and
 * writes back only in its change listener. The provider list sends every change through
 * selectAuthProvider, which talks to AuthenticateManager. onAttach must fill appPrefs and
 * authenticateManager before onCreatePreferences reads appPrefs for the tracking switch.
 */
package com.velrotor.reader.fragments

import android.content.Context
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.spid.SPiDAuthenticate

/**
 * The debug switches: debug mode (logging), auto download outside its window, tracking, and the sign-in provider
 * (SPiD for "DEFAULT"/"VELROTOR", else the standard login; it takes effect at once and is kept for the next start).
 * The content server the app talks to is shown.
 */
class DebugSettingsFragment : PreferenceFragmentCompat() {

    lateinit var volatileResources: VolatileResources
    lateinit var appPrefs: AppPrefs
    lateinit var authenticateManager: AuthenticateManager

    /**
     * The fields are set before super.onAttach. When the host is not a BaseKtActivity, appPrefs
     * and authenticateManager must be set some other way before the screen is built, or reading
     * them throws.
     */
    override fun onAttach(context: Context) {
        // The host screen is injected by Hilt; the older graph (GenericComponent) injects the same fields.
        (activity as? BaseKtActivity)?.let {
            appPrefs = it.appPrefs
            authenticateManager = it.authenticateManager
        }
        volatileResources = Application.getVolatileResources()
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)

        screen.addPreference(SwitchPreferenceCompat(context).apply {
            key = KEY_DEBUG
            // Without persistence the switch writes no key of its own. The listener's call is the
            // only place the value is kept, and returning true lets the switch show the new state.
            isPersistent = false
            setTitle(R.string.debug_mode)
            isChecked = DebugPrefsUtil.isDebugEnabled()
            setOnPreferenceChangeListener { _, value -> DebugPrefsUtil.setDebugEnabled(value as Boolean); true }
        })
        screen.addPreference(SwitchPreferenceCompat(context).apply {
            key = KEY_FRENZY
            isPersistent = false
            setTitle(R.string.debug_auto_download_frenzy)
            isChecked = DebugPrefsUtil.isAutoDownloadFrenzyEnabled()
            setOnPreferenceChangeListener { _, value -> DebugPrefsUtil.setAutoDownloadFrenzyEnabled(value as Boolean); true }
        })
        screen.addPreference(SwitchPreferenceCompat(context).apply {
            key = KEY_TRACKING
            isPersistent = false
            setTitle(R.string.debug_tracking)
            isChecked = appPrefs.trackingEnabled
            setOnPreferenceChangeListener { _, value -> appPrefs.trackingEnabled = value as Boolean; true }
        })
        screen.addPreference(ListPreference(context).apply {
            key = KEY_AUTH_PROVIDER
            isPersistent = false
            setTitle(R.string.debug_auth_provider)
            // Entries and values share one array, so the label shown, the stored value and the
            // summary are the same string.
            entries = PROVIDERS
            entryValues = PROVIDERS
            value = DebugPrefsUtil.getAuthProvider()
            summary = value
            // The lambda's value parameter shadows the list's value property. The summary is
            // updated only after selectAuthProvider has run.
            setOnPreferenceChangeListener { preference, value ->
                selectAuthProvider(value as String)
                preference.summary = value
                true
            }
        })
        screen.addPreference(Preference(context).apply {
            key = KEY_SERVER
            isPersistent = false
            setTitle(R.string.debug_content_server)
            // The summary is read once, when the screen is built, and has no listener.
            summary = volatileResources.getString(R.string.url_content_server)
        })
        preferenceScreen = screen
    }

    /** Keeps [name] for the next start and switches the running app to it; the user of the old provider is logged out. */
    fun selectAuthProvider(name: String) {
        // Choosing the provider already in use returns early, so it neither logs the user out nor
        // replaces the provider.
        if (name == DebugPrefsUtil.getAuthProvider()) return
        // Logout runs while the old provider is still set, so the user of that provider is the one
        // logged out. The new name is saved only after that.
        authenticateManager.logout(requireActivity())
        DebugPrefsUtil.setAuthProvider(name)
        // "DEFAULT" and "VELROTOR" both give SPiDAuthenticate. "STANDARD", or any other value,
        // gives StandardAuthenticationProvider.
        authenticateManager.setAuthProvider(
            if (name == "DEFAULT" || name == "VELROTOR") SPiDAuthenticate() else StandardAuthenticationProvider()
        )
    }

    companion object {
        private const val KEY_DEBUG = "debug_mode"
        private const val KEY_FRENZY = "debug_auto_download_frenzy"
        private const val KEY_TRACKING = "debug_tracking"
        private const val KEY_AUTH_PROVIDER = "debug_auth_provider"
        private const val KEY_SERVER = "debug_content_server"
        private val PROVIDERS = arrayOf<CharSequence>("DEFAULT", "VELROTOR", "STANDARD")
    }
}
