/*
 * Drives the audio download service's download manager over a local file. It checks that the
 * stored audio item's downloaded flag turns on when the download completes and off after removal.
 * The service's dependencies are injected by hand, and its protected getDownloadManager is called
 * through reflection. awaitDownloaded polls the repository while running the main looper.
 */
package com.velrotor.reader.base.audio.download

import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.scheduler.Requirements
import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.base.model.room.AudioItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioDownloadServiceTest {

    private val graph = AudioTestGraph()

    @After
    fun tearDown() = graph.close()

    /**
     * Polls for up to ten seconds. Each pass idles the main looper so callbacks posted there run,
     * then sleeps 10 ms.
     */
    private fun awaitDownloaded(mediaId: String, downloaded: Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (graph.repository.getAudioItem(mediaId)?.downloaded != downloaded) {
            // Fails with this message once the deadline passes. A missing item matches neither
            // flag value, so it keeps the loop going.
            assertTrue("$mediaId not downloaded=$downloaded in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun anItemIsMarkedDownloadedWhenItsFileIsCompleteAndNotWhenRemoved() {
        // Writes 4096 bytes into the cache folder to give the download something to copy.
        val file = File(graph.app.cacheDir, "episode.mp3").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // The stored item's audio URL is the file URI, and its id matches the download request's
        // id below.
        graph.podcastDaoHelper.saveAudioItem(AudioItem("episode", Uri.fromFile(file).toString(), "Episode"))
        val service = Robolectric.buildService(AudioDownloadService::class.java).get()
        service.audioDownloadManager = graph.downloadManager
        service.audioRepository = graph.repository
        service.audioPlayerHelper = graph.playerHelper

        // What DownloadService.onCreate asks first.
        val manager = AudioDownloadService::class.java.getDeclaredMethod("getDownloadManager")
            .apply { isAccessible = true }.invoke(service) as DownloadManager
        manager.requirements = Requirements(0) // a local file needs no network
        // The request id is the media id, which links the finished download back to the stored
        // item.
        manager.addDownload(DownloadRequest.Builder("episode", Uri.fromFile(file)).build())
        // resumeDownloads lets the manager start the added download, then the flag is awaited.
        manager.resumeDownloads()
        awaitDownloaded("episode", true)

        // Deleting through the download tracker must clear the flag again.
        graph.downloadTracker.deleteDownloadedFiles("episode")
        awaitDownloaded("episode", false)
    }
}
