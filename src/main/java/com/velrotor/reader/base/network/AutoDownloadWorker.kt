/*
 * Runs one automatic download for the provisional item that AutoDownloadScheduleWorker left in the
 * companion object. It authenticates with saved credentials, starts the download on
 * DownloadManager, then looks up its download info and starts it if ready, blocking the worker
 * thread until this finishes. An AuthenticationException gives failure; any other exception, or a
 * missing provisional, gives retry.
 */
package com.velrotor.reader.base.network

import android.content.Context

import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AutoDownloadWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {

    // Set by AutoDownloadScheduleWorker before this worker is enqueued
    companion object {
        var provisional: ProvisionalKt.ProvisionalItem? = null
        var authenticateManager: AuthenticateManager? = null
    }

    /**
     * Only logs and returns the base class's foreground info.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        var foregroundInfo = super.getForegroundInfo()

        Logging.debug(this, "Auto download foregroundInfo: ${foregroundInfo}")
        return foregroundInfo
    }

    override fun doWork(): Result {

        Logging.debug(this, "Auto download doWork")

        // A local copy lets the null check smart-cast, and the rest of the run uses one item even
        // if the companion field changes.
        val provisional = provisional
        if (provisional != null) {

            Logging.debug(this, "Auto download provisional $provisional")

            val downloadManager = DownloadManager()

            // runBlocking holds the worker's thread until the block finishes, so the Result it
            // yields is what doWork returns.
            val result = runBlocking(Dispatchers.Default) {

                try {

                    val cookie = authenticateManager
                        ?.authenticateWithSavedCredentials(provisional.customer!!, provisional.catalog!!)

                    downloadManager.startDownload(provisional, splitLargeWar = true, allowDiff = true)

                    // A null customer or catalog here or above throws NullPointerException, which
                    // the catch turns into retry.
                    val downloadInfo =
                        downloadManager
                            .getDownloadInfo(provisional.customer!!, provisional.catalog!!)

                    downloadInfo?.startDownloadIfReady(DownloadService.DOWNLOADS_THREAD_EXECUTOR, authenticateManager!!)

                    Result.success()

                } catch (e: Exception) {

                    // Failure stops WorkManager from rerunning this request; other errors ask for
                    // a retry.
                    if (e is AuthenticationException) {

                        Logging.debug(this, "Auto download AuthenticationException: ${e.message}")
                        Result.failure()
                    } else {

                        Logging.debug(this, "Auto download error: ${e.message}" ?: "Auto eownload error: $e")
                        Result.retry()
                    }
                }
            }

            return result
        } else {

            Logging.debug(this, "Auto download no provisional - retry")
            return Result.retry()
        }
    }
}
