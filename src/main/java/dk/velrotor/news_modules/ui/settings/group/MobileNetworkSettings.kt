/*
 * Sets up the network preference group, whose two checkboxes are kept as opposites: one allows
 * downloads over mobile data, the other asks to see the mobile network dialog. Both change
 * listeners return false, so the framework never stores a tapped value itself; each passes the
 * wanted mobile-download state to applyNetworkState, which sets both boxes and writes both keys.
 * Disabling mobile downloads is refused with an error dialog while auto download is available and
 * turned on, matching the rule enforced from the auto-download side.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection
import dk.velrotor.news_modules.BoolRes
import dk.velrotor.news_modules.SettingsStrings
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class MobileNetworkSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat
) {

    private val networkCategory = pref.findPreference<Preference>("network_category") as CustomPreferenceCategory?
    private val downloadOnMobileCheckBox = pref.findPreference<Preference>("download_on_mobile_network") as CustomCheckBoxPreference?
    private val seeMobileDialogCheckBox = pref.findPreference<Preference>("see_mobile_network_dialog") as CustomCheckBoxPreference?
    init {
        setTexts()
        setupNetworkSettings()
    }
    private fun setTexts() {
        networkCategory?.setTitle(resources.getString(SettingsStrings.networkCategoryTitle))
        downloadOnMobileCheckBox?.setTitle(resources.getString(SettingsStrings.downloadOnMobileNetworkTitle))

        downloadOnMobileCheckBox?.setSummary(resources.getString(SettingsStrings.downloadOnMobileNetworkSummary))

        seeMobileDialogCheckBox?.setTitle(resources.getString(SettingsStrings.seeMobileNetworkDialogTitle))
        seeMobileDialogCheckBox?.setSummary(resources.getString(SettingsStrings.seeMobileNetworkDialogSummary))
    }

    private fun setupNetworkSettings() {
        // The group is removed when the connection type is unknown, fully wired for mobile data or
        // Wi-Fi, and left with texts only, without state or listeners, for any other type.
        val typeInternetConnection = NetworksUtility.getConnectionTypeAvailableTerminal()
        when (typeInternetConnection) {
            TypeInternetConnection.TYPE_INTERNET_UNKNOWN -> {
                settingPage.removePreference(networkCategory as Preference)
            }
            TypeInternetConnection.TYPE_MOBILE_DATA,
            TypeInternetConnection.TYPE_WIFI -> {
                val downloadOnMobileNetworkDefaultValue =
                    !resources.getBoolean(BoolRes.downloadOnWifiOnlyDefault)
                val downloadOnMobile = mSharedPreferences.getBoolean(
                    "download_on_mobile_network",
                    downloadOnMobileNetworkDefaultValue
                )
                // Calling applyNetworkState with the stored value also normalises the pair on
                // opening: a stored false while auto download is on is flipped to true and the
                // error dialog appears at once.
                downloadOnMobileCheckBox?.setChecked(downloadOnMobile)
                applyNetworkState(downloadOnMobile)
                seeMobileDialogCheckBox?.setOnPreferenceChangeListener { _: Preference, newValue: Any? ->
                    applyNetworkState(!(newValue as Boolean))
                    false
                }

                downloadOnMobileCheckBox?.setOnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                    applyNetworkState(newValue as Boolean)
                    false
                }
            }
            else -> {}
        }
    }
    /**
     * Does nothing at all when context is null, so taps then leave both boxes and both keys
     * unchanged.
     */
    private fun applyNetworkState(downloadOnMobile: Boolean) {
        if (context != null) {
            val autoDownloadDefaultValue =  Application.vR
                .getBoolean(R.bool.auto_download_default_value)
            // Unlike the stored network value, the auto-download switch is read through
            // ReaderPreferenceUtilities rather than mSharedPreferences.
            val useAutoDownload = ReaderPreferenceUtilities.getPreferenceBoolean(
                "com.velrotor.reader.use_auto_download",
                autoDownloadDefaultValue
            )
            if (!downloadOnMobile &&
                resources.getBoolean(BoolRes.autoDownloadEnabled) &&
                useAutoDownload
            ) {
                // Here downloadOnMobile is false, so this forces the dialog box off and mobile
                // downloads on, undoing the request.
                seeMobileDialogCheckBox?.setChecked(downloadOnMobile)
                downloadOnMobileCheckBox?.setChecked(!downloadOnMobile)
                val allowMobileNetDownload =  resources.getString(R.string.mobile_net_download_allowed_cannot_be_disabled_while_auto_download_is_enabled,
                    resources.getString(R.string.use_auto_download),
                    resources.getString(R.string.use_mobile_network))
                MaterialAlertDialogBuilder(context, com.velrotor.reader.base.R.style.AlertDialogTheme)
                    .setTitle(R.string.error)
                    .setMessage(allowMobileNetDownload)
                    .setPositiveButton(R.string.ok, null)
                    .create().show()
            } else {
                seeMobileDialogCheckBox?.setChecked(!downloadOnMobile)
                downloadOnMobileCheckBox?.setChecked(downloadOnMobile)
            }
            // Both branches above leave the dialog box as the inverse of the download box, so the
            // two keys are always saved as opposites.
            mSharedPreferences.edit()
                .putBoolean("see_mobile_network_dialog", seeMobileDialogCheckBox?.isChecked!!)
                .putBoolean("download_on_mobile_network", downloadOnMobileCheckBox?.isChecked!!)
                .apply()
        }
    }
}
