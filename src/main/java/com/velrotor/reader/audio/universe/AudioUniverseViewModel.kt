package com.velrotor.reader.audio.universe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The audio universe: the podcasts of one feed (or of every feed the app configuration names),
 * by group, with the user's own audio on top when asked for.
 */
class AudioUniverseViewModel(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator
) : BaseViewModel<Any>(), AudioUniverseListClickListener {

    private val itemsData = MutableLiveData<List<AudioUniverseItem>>()
    val items: LiveData<List<AudioUniverseItem>> = itemsData

    private var loading: Job? = null

    /** Follows the podcasts of the feed [fileName] in [directory]; of every configured feed when [fileName] is null. */
    fun loadPodcasts(directory: String?, fileName: String?, showMyAudio: Boolean) {
        val podcasts =
            if (fileName.isNullOrBlank()) audioRepository.getAllPodcasts()
            else audioRepository.getPodcasts(directory.orEmpty(), fileName)
        loading?.cancel()
        loading = podcasts
            .onEach { itemsData.postValue(toItems(it, showMyAudio)) }
            .catch { Logging.error(this@AudioUniverseViewModel, "Could not load the podcasts of $directory/$fileName", it) }
            .launchIn(viewModelScope)
    }

    /**
     * The rows: the user's own audio first when [showMyAudio], then each group of podcasts (higher
     * priority first) under its title, the podcasts by title. Podcasts without episodes are left out.
     */
    internal fun toItems(podcasts: List<PodcastWithEpisodes>, showMyAudio: Boolean): List<AudioUniverseItem> {
        val items = mutableListOf<AudioUniverseItem>()
        if (showMyAudio) items.add(AudioUniverseItem.MyAudioItem(audioPreferences.playQueue.size, this))
        podcasts.filter { it.episodes.isNotEmpty() }
            .groupBy { it.group }
            .entries
            .sortedByDescending { it.key?.priority ?: 0 }
            .forEach { (group, members) ->
                group?.let { items.add(AudioUniverseItem.GroupTitleItem(it.title)) }
                members.sortedBy { it.podcast.title.orEmpty() }
                    .forEach { items.add(AudioUniverseItem.PodcastItem(it, this)) }
            }
        return items
    }

    override fun onMyAudioClick() {
        navigator.openPlayQueue()
    }

    override fun onPodcastClick(podcast: Podcast) {
        navigator.startPodcastOverviewActivity(podcast.id)
    }
}
