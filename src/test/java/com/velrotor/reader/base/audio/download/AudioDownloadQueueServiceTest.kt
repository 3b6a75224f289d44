/*
 * Checks that the download queue service turns a stored audio item into an add-download request
 * for the download service, and starts nothing for an unknown media id. The queue helper builds a
 * new service, sets its dependencies by hand, and sends one start command. It then waits for the
 * service to stop itself before reading the next started service.
 */
package com.velrotor.reader.base.audio.download

import android.content.Intent
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.base.model.room.AudioItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioDownloadQueueServiceTest {

    private val graph = AudioTestGraph()

    @After
    fun tearDown() = graph.close()

    private fun queue(mediaId: String): Intent? {
        // get() returns the service without running lifecycle calls, so the dependency fields are
        // set by hand before onStartCommand.
        val service = Robolectric.buildService(AudioDownloadQueueService::class.java).get()
        service.audioDownloadManager = graph.downloadManager
        service.velrotorDatabase = graph.db
        service.audioRepository = graph.repository
        service.onStartCommand(Intent().putExtra(AudioDownloadQueueService.EXTRA_MEDIA_ID, mediaId), 0, 1)
        val end = System.currentTimeMillis() + 5_000
        // Polls every 10 ms for up to five seconds until the service has called stopSelf.
        while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < end) Thread.sleep(10)
        // Null when no service was started, which is what the unknown id expects.
        return shadowOf(graph.app).nextStartedService
    }

    @Test
    fun aStoredItemIsHandedToTheDownloadServiceAndAnUnknownOneIsNot() {
        graph.podcastDaoHelper.saveAudioItem(AudioItem("talk-1", "http://127.0.0.1/audio/talk-1.mp3", "Talk 1"))

        val started = queue("talk-1")!!
        assertEquals(AudioDownloadService::class.java.name, started.component?.className)
        assertEquals(DownloadService.ACTION_ADD_DOWNLOAD, started.action)
        // Reads the DownloadRequest under the key that DownloadService uses for it.
        @Suppress("DEPRECATION")
        val request = started.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)!!
        // The request id and URI come from the stored item's media id and audio URL.
        assertEquals("talk-1", request.id)
        assertEquals("http://127.0.0.1/audio/talk-1.mp3", request.uri.toString())

        // A new service handles this call; for an id with no stored item, no service is started.
        assertNull(queue("unknown"))
    }
}
