/*
 * Each start asks every pending download to start on the shared single-thread executor, then
 * queues stopSelf(startId) on that same executor, so the stop runs after any task already
 * submitted there.
 */
package com.velrotor.reader.base.network

import android.content.Intent
import android.os.IBinder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.Logging
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

/** Runs the queued issue downloads, one at a time, and stops when the queue is empty. */
@AndroidEntryPoint
class DownloadService : Hilt_DownloadService() {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Counts the downloads for which startDownloadIfReady returned true; the number is only
        // logged.
        val started = DownloadManager.pendingDownloads().count {
            it.startDownloadIfReady(DOWNLOADS_THREAD_EXECUTOR, authenticateManager)
        }
        Logging.debug(this, "Started $started queued downloads")
        DOWNLOADS_THREAD_EXECUTOR.execute { stopSelf(startId) }
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY
    }

    companion object {
        @JvmField
        val DOWNLOADS_THREAD_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
