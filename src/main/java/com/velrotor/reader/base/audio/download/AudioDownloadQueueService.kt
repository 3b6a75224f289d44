/*
 * A started service: each start intent carrying a media id gets its own worker thread. It looks up
 * the stored item and checks the download index under that id. A complete download only updates
 * the item, and anything else is sent as a request to AudioDownloadService.
 */
package com.velrotor.reader.base.audio.download

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.utils.Logging
import javax.inject.Inject

/**
 * Queues the download of a stored audio item (extra [EXTRA_MEDIA_ID]) with [AudioDownloadService];
 * an item whose file is already complete is only marked downloaded.
 */
class AudioDownloadQueueService : Hilt_AudioDownloadQueueService() {

    @Inject
    lateinit var audioDownloadManager: DownloadManager

    @Inject
    lateinit var velrotorDatabase: VelrotorDatabase

    @Inject
    lateinit var audioRepository: AudioRepository

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mediaId = intent?.getStringExtra(EXTRA_MEDIA_ID)
        // The database and the download index are read here, off the main thread.
        Thread {
            if (mediaId != null) queue(mediaId)
            // Stops the service only if no later start came in meanwhile, so a queue job still
            // running for another id keeps the service alive.
            stopSelf(startId)
        }.start()
        // A start cut off when the process is killed is not delivered again.
        return START_NOT_STICKY
    }

    private fun queue(mediaId: String) {
        val item = velrotorDatabase.audioItemDao().getAudioItem(mediaId)
        if (item == null) {
            Logging.debug(this, "No stored audio item $mediaId to download")
            return
        }
        if (audioDownloadManager.downloadIndex.getDownload(mediaId)?.state == Download.STATE_COMPLETED) {
            audioRepository.setDownloadStateForAudioItem(item, true)
            return
        }
        // The media id doubles as the download id, which is how AudioDownloadService matches a
        // finished download back to its item.
        val request = DownloadRequest.Builder(mediaId, Uri.parse(item.audioUrl)).build()
        // The last argument asks for a background start, not a foreground one.
        DownloadService.sendAddDownload(this, AudioDownloadService::class.java, request, false)
    }

    companion object {
        const val EXTRA_MEDIA_ID = "audio_download_media_id"
    }
}
