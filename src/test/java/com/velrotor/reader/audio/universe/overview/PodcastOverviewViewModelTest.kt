/*
 * Checks that the podcast overview view model reads a podcast the repository has already stored,
 * and that adding an episode appends it to the play queue and saves its audio item.
 */
package com.velrotor.reader.audio.universe.overview

import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.audio.awaitValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PodcastOverviewViewModelTest {

    private val graph = AudioTestGraph()

    @After
    fun tearDown() = graph.close()

    @Test
    fun theOverviewShowsTheStoredPodcastAndQueuesAnEpisodeAtTheEnd() {
        // Fetching the feed once stores its podcasts, so loadPodcast below has a stored podcast to
        // read.
        runBlocking { graph.repository.getPodcasts("podcasts", "podcasts.json").first() }
        graph.audioPrefs.addItemToPlayQueue("first", null, false)
        val viewModel = PodcastOverviewViewModel(
            graph.appResources, graph.playerManager, graph.playerHelper, graph.podcastDaoHelper, graph.navigator, graph.audioPrefs
        )

        viewModel.loadPodcast("Acme Talk")
        val podcast = awaitValue(viewModel.podcast)!!
        // The episodes come back as talk-2 then talk-1, so last() below picks talk-1.
        assertEquals(listOf("talk-2", "talk-1"), podcast.episodes.map { it.id })

        val oldest = podcast.episodes.last()
        viewModel.addToPlayQueue(oldest)
        // awaitValue is used only for its condition: it waits until the queue holds two entries,
        // and its result is then replaced by the queue itself.
        val queue = awaitValue(viewModel.podcast) { graph.audioPrefs.playQueue.size == 2 }.let { graph.audioPrefs.playQueue }
        // The existing entry keeps its place and the new episode goes after it, keyed by its
        // mediaId.
        assertEquals(listOf("first", oldest.mediaId), queue.map { it.first })
        // Queueing also saves an audio item under that mediaId, carrying the episode's audio URL.
        assertEquals(oldest.audioUrl, graph.podcastDaoHelper.getAudioItem(oldest.mediaId)?.audioUrl)
    }
}
