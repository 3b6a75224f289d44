package com.velrotor.reader.base.audio.download

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.utils.Logging

/** Keeps track of the audio files downloaded for offline listening, through the audio [DownloadManager]. */
class AudioDownloadTracker(private val audioDownloadManager: DownloadManager) {

    init {
        downloadManager = audioDownloadManager
    }

    /** Removes the download of [mediaId] and its files from the audio cache. */
    fun deleteDownloadedFiles(mediaId: String) {
        Logging.debug(this, "Deleting downloaded files of $mediaId")
        audioDownloadManager.removeDownload(mediaId)
    }

    companion object {
        /** The download manager of the tracker made last; downloads are stopped through it. */
        @Volatile
        internal var downloadManager: DownloadManager? = null

        /** Why a download was stopped: the app asked for it. */
        const val STOP_REASON_CANCELLED = 1
    }
}

/** Stops the download of the item if one is queued or running; the files already loaded stay. */
fun stopDownloadOfAudioItem(audioItem: AudioItem) {
    val manager = AudioDownloadTracker.downloadManager ?: return
    val download = manager.downloadIndex.getDownload(audioItem.mediaId) ?: return
    if (download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING) {
        manager.setStopReason(audioItem.mediaId, AudioDownloadTracker.STOP_REASON_CANCELLED)
    }
}
