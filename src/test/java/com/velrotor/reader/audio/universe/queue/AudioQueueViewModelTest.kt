/*
 * Checks that the audio queue view model shows only queue entries that have a stored audio item,
 * in queue order. Its moves and removals are written back to the play queue in the audio prefs,
 * and each entry keeps its tracking source.
 */
package com.velrotor.reader.audio.universe.queue

import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.audio.awaitValue
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioQueueViewModelTest {

    private val graph = AudioTestGraph()

    @After
    fun tearDown() = graph.close()

    @Test
    fun theQueueShowsStoredItemsInOrderAndKeepsMovesAndRemovals() {
        listOf("a", "b", "c").forEach { graph.podcastDaoHelper.saveAudioItem(AudioItem(it, "http://127.0.0.1/$it.mp3", "Title $it")) }
        // The entry named unknown has no stored audio item; the expected list below shows it is
        // left out.
        graph.audioPrefs.playQueue = listOf(
            "a" to AudioTrackingSource.FrontPage, "unknown" to null, "b" to null, "c" to AudioTrackingSource.AudioUniverse
        )
        val viewModel = AudioQueueViewModel(graph.appResources, graph.audioPrefs, graph.repository, graph.playerHelper, graph.playerManager)

        val shown = awaitValue(viewModel.items) { !it.isNullOrEmpty() }!!
        assertEquals(listOf("a", "b", "c"), shown.map { it.mediaId })

        // Moving index 0 to index 2 turns a, b, c into b, c, a.
        viewModel.moveItem(0, 2)
        // A target of 7 lies beyond the last index. The asserted order shows the list is unchanged
        // afterwards.
        viewModel.moveItem(0, 7)
        assertEquals(listOf("b", "c", "a"), viewModel.items.value!!.map { it.mediaId })
        // The unknown entry is gone from the stored queue as well, and each tracking source moves
        // with its media id.
        assertEquals(
            listOf("b" to null, "c" to AudioTrackingSource.AudioUniverse, "a" to AudioTrackingSource.FrontPage),
            graph.audioPrefs.playQueue
        )

        // shown[2] is c, taken from the list read before the moves. c is now at index 1, so the
        // removal finds the item itself rather than using its old position.
        viewModel.removeItem(shown[2])
        assertEquals(listOf("b", "a"), viewModel.items.value!!.map { it.mediaId })
        assertEquals(listOf("b", "a"), graph.audioPrefs.playQueue.map { it.first })
    }
}
