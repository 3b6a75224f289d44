package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.h_2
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
    pref: h_2,
    private val authenticateManager: AuthenticateManager,
    private val kioskRepository: KioskRepository
) {
    private val autoDownloadCategory = pref.e("use_auto_download_category") as CustomPreferenceCategory?
    private val autoDownloadCheckBox = pref.e("com.velrotor.reader.use_auto_download") as CheckBoxPreference?
    init {
        setTexts()
        setupAutoDownload()
    }
    private fun setTexts() {
        autoDownloadCategory?.A0(resources.getString(R.string.auto_download_preferences))
        autoDownloadCheckBox?.A0(resources.getString(R.string.use_auto_download))
        autoDownloadCheckBox?.x0(
            resources.getString(
                R.string.use_auto_download_summary,
                resources.getString(R.string.papers)
            )
        )
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        autoDownloadCategory ?: return

        if(!Application.vR.getBoolean(R.bool.auto_download_enable)) {
            settingPage.P0(autoDownloadCategory)
        } else {
            val autoDownloadDefaultValue = resources.getBoolean(R.bool.auto_download_default_value)

            val autoDownload = mSharedPreferences.getBoolean(
                "com.velrotor.reader.use_auto_download",
                autoDownloadDefaultValue
            )
            autoDownloadCheckBox?.H0(autoDownload)

            autoDownloadCheckBox?.v0 { preference: Preference ->
                if (context != null) {
                    if (autoDownloadCheckBox?.G0() == true) {
                        val downloadOnMobileNetworkDefaultValue = !resources.getBoolean(BoolRes.downloadOnWifiOnlyDefault)
                        val downloadOnMobileNetwork = mSharedPreferences.getBoolean(
                            "download_on_mobile_network",
                            downloadOnMobileNetworkDefaultValue
                        )
                        if (downloadOnMobileNetwork) {
                            DownloadJobService.scheduleAutoDownloadJob(context)
                        } else {
                            autoDownloadCheckBox?.H0(false)
                            val allowMobileNetDownload = resources.getString(R.string.use_mobile_network)
                            val autoDownload = resources.getString(R.string.use_auto_download)
                            val text =
                                resources.getString(R.string.auto_download_requires_mobile_net_download_allowed,
                                    allowMobileNetDownload, autoDownload)
                            m5.b_2( context, com.velrotor.reader.base.R.style.AlertDialogTheme)
                                .R(R.string.error)
                                .h(text)
                                .setPositiveButton(R.string.ok, null)
                                .create().show()
                        }
                    } else {
                        DownloadJobService.cancelAutoDownloadJob(context)
                    }
                }
                mSharedPreferences.edit().putBoolean("com.velrotor.reader.use_auto_download", autoDownloadCheckBox?.G0() as Boolean).apply()
                false
            }
        }
    }

}
