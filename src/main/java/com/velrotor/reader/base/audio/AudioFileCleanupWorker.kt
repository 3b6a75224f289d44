package com.velrotor.reader.base.audio

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.download.stopDownloadOfAudioItem
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.flow.first
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * To avoid having to track a lot of files we keep a simple dateTime on [AudioItem] to see when
 * it expires and this worker is a method to clean out all the instances where we have downloaded
 * an audio file but does not need it anymore.
 */
class AudioFileCleanupWorker(
    val appContext: Context,
    workerParams: WorkerParameters,
    val audioDownloadTracker: AudioDownloadTracker,
    val audioRepository: AudioRepository
    ): CoroutineWorker(appContext, workerParams) {


    override suspend fun doWork(): Result {
        Logging.info(this, "Starting AudioFileCleanupWorker")
        val allAudioItems = audioRepository.getHistoryItemsFlow().first() ?: emptyList()
        val today = Instant.now()

        var deleteRequest = 0
        allAudioItems.asSequence().filter { audioItem ->
            // We only want to process those that are downloaded and at the same time
            // have an expired dateTime on the entity
            audioItem.lastCompletionDate?.plus(1, ChronoUnit.DAYS)?.isBefore(today) == true
                    && audioItem.downloaded
        }.forEach { audioItem ->
            deleteRequest++
            deleteAudioFiles(audioItem)
        }

        Logging.info(this, "Done with AudioFileCleanupWorker. Removed $deleteRequest")
        return Result.success()
    }

    private fun deleteAudioFiles(audioItem: AudioItem) {
        stopDownloadOfAudioItem(audioItem)
        audioDownloadTracker.deleteDownloadedFiles(audioItem.mediaId)
        audioRepository.setDownloadStateForAudioItem(audioItem, false)
    }
}
