/*
 * Backs the podcast overview. loadPodcast follows the stored podcasts and publishes the one with
 * the given id, and an Rx subscription copies the player state into playerState on the main
 * thread. onEpisodeClick checks that state to choose between pausing and playing, and
 * addToPlayQueue stores the episode as an AudioItem if needed before adding its media id to the
 * queue. episodeDateFormatter is built on first use with the default locale and is shared by the
 * podcast screens.
 */
package com.velrotor.reader.audio.universe.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** How the podcast screens show the day an episode was published. */
val episodeDateFormatter: DateTimeFormatter by lazy { DateHelper.createFormatter("d. MMMM yyyy", Locale.getDefault()) }

/**
 * One podcast with its stored episodes (newest first): an episode plays or pauses on a click and
 * can be put at the end of the play queue.
 */
class PodcastOverviewViewModel(
    private val appResources: AppResources,
    private val audioPlayerManager: AudioPlayerManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val navigator: Navigator,
    private val audioPreferences: AudioPreferences
) : BaseViewModel<Any>() {

    /**
     * Null until the load finds the podcast, and again whenever the stored podcasts no longer hold
     * that id.
     */
    private val podcastData = MutableLiveData<PodcastWithEpisodes?>()
    val podcast: LiveData<PodcastWithEpisodes?> = podcastData

    /**
     * Starts at Idle so observers have a state before the player reports one.
     */
    private val playerStateData = MutableLiveData<AudioPlayerHelper.AudioPlayerState>(AudioPlayerHelper.AudioPlayerState.Idle)
    val playerState: LiveData<AudioPlayerHelper.AudioPlayerState> = playerStateData

    private var loading: Job? = null

    init {
        // Switched to the main thread because the LiveData value setter must run there; an error
        // is logged and ends the subscription, so playerState stops changing.
        addDisposable(
            audioPlayerHelper.observePlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ playerStateData.value = it }, { Logging.error(this, "Player state failed", it) })
        )
    }

    /** Follows the stored podcast [podcastId]. */
    fun loadPodcast(podcastId: String) {
        // Cancels the previous load so an earlier id cannot keep publishing into podcastData.
        loading?.cancel()
        // Every emission of all stored podcasts is narrowed to the one with podcastId; firstOrNull
        // gives null when it is missing. A failure is logged and ends the collection until
        // loadPodcast is called again.
        loading = podcastDaoHelper.getPodcastsWithEpisodes()
            .map { all -> all.firstOrNull { it.podcast.id == podcastId } }
            .onEach { podcastData.postValue(it) }
            .catch { Logging.error(this@PodcastOverviewViewModel, "Could not load podcast $podcastId", it) }
            .launchIn(viewModelScope)
    }

    /** Pauses [episode] when it is playing, else plays it. */
    fun onEpisodeClick(episode: PodcastEpisode) {
        // Pauses only when the state equals Playing for this episode's media id; any other state,
        // including another episode playing, starts this episode.
        if (playerStateData.value == AudioPlayerHelper.AudioPlayerState.Playing(episode.mediaId)) {
            audioPlayerHelper.pause()
        } else {
            audioPlayerManager.playAudioItem(episode, null, AudioTrackingSource.AudioUniverse, dialogHelper)
        }
    }

    /** Puts [episode] at the end of the play queue, stored so the queue can show and play it. */
    fun addToPlayQueue(episode: PodcastEpisode) {
        // An episode without an audio URL is not queued, and the click does nothing.
        val url = episode.audioUrl ?: return
        // The database lookup and save and the preference write run on the IO dispatcher, not the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // An AudioItem already stored under this media id is kept, not overwritten.
            if (podcastDaoHelper.getAudioItem(episode.mediaId) == null) {
                podcastDaoHelper.saveAudioItem(AudioItem(episode.mediaId, url, episode.title))
            }
            // Runs after the save in the same coroutine, so the AudioItem exists by the time its
            // id joins the queue.
            audioPreferences.addItemToPlayQueue(episode.mediaId, AudioTrackingSource.AudioUniverse, false)
        }
    }

    fun openPlayQueue() {
        navigator.openPlayQueue()
    }
}
