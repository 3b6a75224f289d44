/*
 * Runs an automatic download of a provisional item on a background coroutine, then arranges the
 * next automatic run. startDownload returns at once. The coroutine authenticates, queues the item
 * and any catalogs it replaces, and starts DownloadService if something was queued. It then sets
 * an alarm or schedules a job depending on the API level. Any exception stops the remaining steps
 * and is only logged.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.legacy.content.WakefulBroadcastReceiver
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AutoDownloadReceiverKtKt {
    companion object {

        fun startDownload(authenticateManager : AuthenticateManager, provisionalItem: ProvisionalItem, context: Context){
            // The work runs in GlobalScope, so it is not tied to the caller's lifecycle, and no
            // Job is returned that could cancel it.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)

                    Logging.log(this, "Starting auto download of provisional $provisionalItem")
                    val downloadManager = DownloadManager()
                    val addedToQueue = downloadManager.download(provisionalItem, forAutodownload = true,attemptedByUser = true)
                    // Replaced catalogs are fetched only when the item itself was accepted into
                    // the queue.
                    if (addedToQueue && provisionalItem.canThisReplaceAnExistingCatalog) {
                        downloadReplacedCatalogs(provisionalItem, downloadManager)
                    }
                    if (addedToQueue) {
                        WakefulBroadcastReceiver.startWakefulService(context, Intent(context, DownloadService::class.java))
                    }
                    // Before Lollipop the receiver sets an alarm, newer versions schedule the download job
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        AutoDownloadReceiver.setAlarm(context, addedToQueue)
                    } else {
                        DownloadJobService.scheduleAutoDownloadJob(context)
                    }
                } catch (e: Exception) {
                    Logging.log(this, "Auto download failed $e")
                }
            }
        }

        private fun downloadReplacedCatalogs(
            provisionalItem: ProvisionalItem,
            downloadManager: DownloadManager
        ) {
            // A null list does nothing, and entries whose customer and id match no stored catalog
            // are skipped rather than failing.
            val replaceList: List<ProvisionalReplace>? = provisionalItem.replaceList
            replaceList?.let {
                for (replace in it) {
                    val customer: String = replace.customer
                    val id: Int = replace.id
                    val catalog: Catalog? = DatabaseHelper.getInstance().findCatalog(customer, id)
                    catalog?.let { onCatalog ->
                        downloadManager.downloadCatalog(onCatalog)
                    }
                }
            }
        }

    }
}
