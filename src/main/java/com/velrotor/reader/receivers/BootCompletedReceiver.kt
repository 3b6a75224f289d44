/*
 * Reschedules the auto download job after the device boots, when the auto download preference is
 * on.
 */
package com.velrotor.reader.receivers

import android.content.Context
import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** After a reboot: schedules the auto download job again when the user has auto download on. */
@AndroidEntryPoint
class BootCompletedReceiver : Hilt_BootCompletedReceiver() {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive must run first, because Hilt's receiver base class injects the fields
        // there.
        super.onReceive(context, intent)
        // Any other broadcast action is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // An unset preference falls back to the auto_download_default_value resource, so a fresh
        // install follows that default.
        val enabled = ReaderPreferenceUtilities.getBooleanPreference(
            "com.velrotor.reader.use_auto_download",
            ContextHolder.getInstance().appResources.getBoolean(R.bool.auto_download_default_value)
        )
        Logging.debug(this, "Boot completed, auto download enabled: $enabled")
        if (enabled) {
            // Nothing is scheduled when the preference is off; a job that is already scheduled is
            // not cancelled here.
            DownloadJobService.scheduleAutoDownloadJob(context)
        }
    }
}
