/*
 * Checks the audio universe view model against an AudioTestGraph. One test loads a feed and
 * follows the resulting item list into navigation. The other passes hand-built podcasts straight
 * to toItems to pin down ordering and filtering. The graph is closed after each test.
 */
package com.velrotor.reader.audio.universe

import com.velrotor.reader.audio.AudioTestGraph
import com.velrotor.reader.audio.awaitValue
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioUniverseViewModelTest {

    private val graph = AudioTestGraph()
    /**
     * The view model is built in a field initializer, so it exists before any test body runs.
     * JUnit creates a new instance for each test method, so every test gets a fresh graph and view
     * model.
     */
    private val viewModel = AudioUniverseViewModel(graph.repository, graph.audioPrefs, graph.appResources, graph.navigator)

    @After
    fun tearDown() = graph.close()

    @Test
    fun theUniverseListsThePodcastsOfTheContentStandInAndOpensThem() {
        // One queued entry before loading is what makes the leading My Audio item report queueSize
        // 1 below.
        graph.audioPrefs.addItemToPlayQueue("queued", null, false)
        viewModel.loadPodcasts("podcasts", "podcasts.json", true)

        // Waits for the first non-null, non-empty value of items, so an earlier empty emission
        // does not end the wait.
        val items = awaitValue(viewModel.items) { !it.isNullOrEmpty() }!!
        // Three items, in order: the My Audio entry, one group title, and the single podcast in
        // that group.
        assertEquals(3, items.size)
        assertEquals(1, (items[0] as AudioUniverseItem.MyAudioItem).queueSize)
        assertEquals(AudioUniverseItem.GroupTitleItem("Talk"), items[1])
        val podcast = (items[2] as AudioUniverseItem.PodcastItem).podcastWithEpisodes
        assertEquals("Acme Talk", podcast.podcast.title)
        assertEquals(2, podcast.episodes.size)

        viewModel.onPodcastClick(podcast.podcast)
        // nextStartedActivity takes and removes the oldest activity start recorded on the
        // application's shadow, so each click is checked right after it happens.
        val overview = shadowOf(graph.app).nextStartedActivity
        assertEquals(Navigator.PODCAST_OVERVIEW_ACTIVITY, overview.component?.className)
        // The extra holds the same string as the title asserted above.
        assertEquals("Acme Talk", overview.getStringExtra("podcast_id"))
        viewModel.onMyAudioClick()
        assertEquals(Navigator.AUDIO_QUEUE_ACTIVITY, shadowOf(graph.app).nextStartedActivity.component?.className)
    }

    @Test
    fun groupsWithHigherPriorityComeFirstAndPodcastsWithoutEpisodesAreLeftOut() {
        // Builds a podcast whose id and title are both the given name, with episode ids name-0,
        // name-1 and so on. A null group leaves the podcast without a group title.
        fun podcast(title: String, group: PodcastGroup?, episodes: Int) = PodcastWithEpisodes(
            Podcast(title, title, group?.title), List(episodes) { PodcastEpisode("$title-$it", title) }, group
        )
        // News has priority 1 and Sport has 5, so Sport must lead even though its podcasts come
        // later in the input.
        val news = PodcastGroup("News", 1)
        val sport = PodcastGroup("Sport", 5)
        // toItems is called directly, without a load. showMyAudio = false keeps the My Audio entry
        // out, so the list starts with a group.
        val items = viewModel.toItems(
            listOf(podcast("Zeta", news, 1), podcast("Alpha", news, 2), podcast("Empty", sport, 0), podcast("Goal", sport, 1)),
            showMyAudio = false
        )
        // Trace: Sport (5) comes before News (1), and Empty has 0 episodes and is dropped. Within
        // News, Alpha precedes Zeta although Zeta was passed first. Ids take the form group:title
        // and podcast:id.
        assertEquals(
            listOf("group:Sport", "podcast:Goal", "group:News", "podcast:Alpha", "podcast:Zeta"),
            items.map { it.id }
        )
    }
}
