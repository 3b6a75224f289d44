package com.velrotor.reader.base.utils

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities

/**
 * Deletes the downloaded publications older than the number of days the user chose in the settings
 * (preference "auto_delete"; "0" keeps everything). Publications the user protected are kept.
 * Runs on its own thread; settings changes that relabel catalogs lock the same class.
 */
class AutoDelete : Runnable {

    override fun run() = synchronized(AutoDelete::class.java) {
        val days = ReaderPreferenceUtilities.getString("auto_delete", "0")?.toIntOrNull() ?: 0
        if (days <= 0) return
        val keepFrom = DateHelper.today().minusDays(days.toLong()).toString()
        val downloadManager = DownloadManager()
        for (catalog in DatabaseHelper.getInstance().getCatalogs(null, null, null)) {
            // Server dates ("yyyy-MM-dd") sort as text.
            if (!catalog.isDownloaded || catalog.autoDeletePrevention || catalog.published >= keepFrom) continue
            if (downloadManager.deleteDownload(catalog)) {
                L.d(TAG, "Auto deleted ${catalog.customer}/${catalog.catalog} of ${catalog.published}")
                TrackingUtilities.trackDeletePublication(catalog, true)
            }
        }
    }

    private companion object {
        const val TAG = "AutoDelete"
    }
}
