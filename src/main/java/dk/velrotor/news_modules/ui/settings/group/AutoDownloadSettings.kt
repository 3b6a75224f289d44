/*
 * Builds the auto-download preference group: it labels the category and checkbox, removes the
 * whole category when the feature flag is off, and otherwise shows the stored choice. A tap on the
 * checkbox either schedules or cancels the background download job through DownloadJobService,
 * then saves the result under the same key it was read from. Turning auto download on is refused,
 * with an error dialog, unless downloading over mobile networks is allowed, which ties this group
 * to the network settings.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.network.repository.KioskRepository
import dk.velrotor.news_modules.BoolRes
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

class AutoDownloadSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat,
    private val authenticateManager: AuthenticateManager,
    private val kioskRepository: KioskRepository
) {
    /**
     * Both lookups give null when the key is absent from the fragment's preference tree, and later
     * uses go through ?. so a missing preference is skipped; a preference of another type would
     * fail the cast instead.
     */
    private val autoDownloadCategory = pref.findPreference<Preference>("use_auto_download_category") as CustomPreferenceCategory?
    private val autoDownloadCheckBox = pref.findPreference<Preference>("com.velrotor.reader.use_auto_download") as CheckBoxPreference?
    init {
        setTexts()
        setupAutoDownload()
    }
    private fun setTexts() {
        autoDownloadCategory?.setTitle(resources.getString(R.string.auto_download_preferences))
        autoDownloadCheckBox?.setTitle(resources.getString(R.string.use_auto_download))
        autoDownloadCheckBox?.setSummary(
            resources.getString(
                R.string.use_auto_download_summary,
                resources.getString(R.string.papers)
            )
        )
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        // Without the category there is nothing to remove or show, so the checkbox is not wired
        // either.
        autoDownloadCategory ?: return

        if(!Application.vR.getBoolean(R.bool.auto_download_enable)) {
            settingPage.removePreference(autoDownloadCategory)
        } else {
            val autoDownloadDefaultValue = resources.getBoolean(R.bool.auto_download_default_value)

            val autoDownload = mSharedPreferences.getBoolean(
                "com.velrotor.reader.use_auto_download",
                autoDownloadDefaultValue
            )
            autoDownloadCheckBox?.setChecked(autoDownload)

            autoDownloadCheckBox?.setOnPreferenceClickListener { preference: Preference ->
                if (context != null) {
                    // isChecked is read as the state the tap has just produced, so true means the
                    // user is turning auto download on.
                    if (autoDownloadCheckBox?.isChecked == true) {
                        // The mobile-network default is the inverse of the Wi-Fi-only default:
                        // with downloadOnWifiOnlyDefault true and no stored value,
                        // downloadOnMobileNetwork is false and the request is refused.
                        val downloadOnMobileNetworkDefaultValue = !resources.getBoolean(BoolRes.downloadOnWifiOnlyDefault)
                        val downloadOnMobileNetwork = mSharedPreferences.getBoolean(
                            "download_on_mobile_network",
                            downloadOnMobileNetworkDefaultValue
                        )
                        if (downloadOnMobileNetwork) {
                            DownloadJobService.scheduleAutoDownloadJob(context)
                        } else {
                            // The box is unchecked again, so the save after this branch stores
                            // false and no job is scheduled.
                            autoDownloadCheckBox?.setChecked(false)
                            val allowMobileNetDownload = resources.getString(R.string.use_mobile_network)
                            val autoDownload = resources.getString(R.string.use_auto_download)
                            val text =
                                resources.getString(R.string.auto_download_requires_mobile_net_download_allowed,
                                    allowMobileNetDownload, autoDownload)
                            MaterialAlertDialogBuilder(context, com.velrotor.reader.base.R.style.AlertDialogTheme)
                                .setTitle(R.string.error)
                                .setMessage(text)
                                .setPositiveButton(R.string.ok, null)
                                .create().show()
                        }
                    } else {
                        DownloadJobService.cancelAutoDownloadJob(context)
                    }
                }
                // Runs for every tap, even when context is null and no job was touched, storing
                // whatever the box now shows.
                mSharedPreferences.edit().putBoolean("com.velrotor.reader.use_auto_download", autoDownloadCheckBox?.isChecked as Boolean).apply()
                false
            }
        }
    }

}
