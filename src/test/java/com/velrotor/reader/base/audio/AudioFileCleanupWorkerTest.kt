/*
 * Runs the audio file cleanup worker once over three downloaded audio items that differ only in
 * their last completion time. It then checks which items lose their downloaded flag. The worker is
 * built by hand with WorkerParameters instead of through WorkManager, and it gets the graph's
 * download tracker and repository.
 */
package com.velrotor.reader.base.audio

import androidx.work.Data
import com.google.common.util.concurrent.Futures
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.base.model.room.AudioItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AudioFileCleanupWorkerTest {

    private val graph = AudioTestGraph()

    @After
    fun tearDown() = graph.close()

    @Test
    fun onlyDownloadsCompletedMoreThanADayAgoAreDeleted() {
        val now = Instant.now()
        // Each item is saved with downloaded = true, so any false afterwards comes from the
        // worker.
        fun item(id: String, completed: Instant?) =
            AudioItem(id, "http://127.0.0.1/$id.mp3", downloaded = true, lastCompletionDate = completed)
                .also { graph.podcastDaoHelper.saveAudioItem(it) }
        // Two days ago is past a one-day limit and one hour ago is not. The item with no
        // completion date is expected to be kept too.
        item("old", now.minus(2, ChronoUnit.DAYS))
        item("recent", now.minus(1, ChronoUnit.HOURS))
        item("unplayed", null)

        val executor = Executors.newSingleThreadExecutor()
        // No tags and zero attempts. The single-thread executor serves as both the background
        // executor and the task executor. Both updaters return an already completed future, so the
        // worker never waits on them.
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> Futures.immediateVoidFuture() }, ForegroundUpdater { _, _, _ -> Futures.immediateVoidFuture() }
        )
        val worker = AudioFileCleanupWorker(graph.app, parameters, graph.downloadTracker, graph.repository)

        // doWork is a suspend call, hence runBlocking; the result must be a plain success.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        // The downloaded flags are read back per id through the repository; every id must still
        // have an item.
        assertEquals(
            mapOf("old" to false, "recent" to true, "unplayed" to true),
            listOf("old", "recent", "unplayed").associateWith { graph.repository.getAudioItem(it)!!.downloaded }
        )
    }
}
