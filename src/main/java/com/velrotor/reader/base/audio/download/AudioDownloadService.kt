package com.velrotor.reader.base.audio.download

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.utils.Logging
import javax.inject.Inject

/**
 * Downloads audio files for offline listening through the audio [DownloadManager] (into the audio
 * cache the player reads), shows their progress, and marks each item downloaded when its file is
 * complete and no longer downloaded when it is removed.
 */
class AudioDownloadService : Hilt_AudioDownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.audio_download_channel_name,
    0
) {

    @Inject
    lateinit var audioDownloadManager: DownloadManager

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    @Inject
    lateinit var audioRepository: AudioRepository

    private val notificationHelper by lazy { DownloadNotificationHelper(this, CHANNEL_ID) }

    /** Asked once per process; the download state of the items follows the manager from then on. */
    override fun getDownloadManager(): DownloadManager {
        val repository = audioRepository
        audioDownloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                if (download.state == Download.STATE_COMPLETED) setDownloaded(repository, download.request.id, true)
                if (finalException != null) Logging.error(AudioDownloadService::class.java, "Download of ${download.request.id} failed", finalException)
            }

            override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
                setDownloaded(repository, download.request.id, false)
            }
        })
        return audioDownloadManager
    }

    /** No scheduler: waiting downloads resume when the service runs again. */
    override fun getScheduler(): Scheduler? = null

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        notificationHelper.buildProgressNotification(
            this, android.R.drawable.stat_sys_download, null, null, downloads, notMetRequirements
        )

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID = 4711
        const val CHANNEL_ID = "audio_download_channel"

        private fun setDownloaded(repository: AudioRepository, mediaId: String, downloaded: Boolean) {
            Thread {
                repository.getAudioItem(mediaId)?.let { repository.setDownloadStateForAudioItem(it, downloaded) }
            }.start()
        }
    }
}
