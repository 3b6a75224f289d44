package com.velrotor.reader.audio.universe.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The play queue: the queued items in playing order; an item plays (or pauses) on a click, can be
 * moved to another place or removed.
 */
class AudioQueueViewModel(
    private val appResources: AppResources,
    private val audioPreferences: AudioPreferences,
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager
) : BaseViewModel<Any>() {

    private val itemsData = MutableLiveData<List<AudioItem>>(emptyList())
    val items: LiveData<List<AudioItem>> = itemsData

    private val playerStateData = MutableLiveData<AudioPlayerHelper.AudioPlayerState>(AudioPlayerHelper.AudioPlayerState.Idle)
    val playerState: LiveData<AudioPlayerHelper.AudioPlayerState> = playerStateData

    init {
        addDisposable(
            audioPlayerHelper.observePlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    playerStateData.value = state
                    // A finished item leaves the queue.
                    if (state == AudioPlayerHelper.AudioPlayerState.Idle) loadQueue()
                }, { Logging.error(this, "Player state failed", it) })
        )
    }

    /** Reads the queue again; items the database doesn't know are left out. */
    fun loadQueue() {
        viewModelScope.launch {
            itemsData.value = withContext(Dispatchers.IO) {
                audioPreferences.playQueue.mapNotNull { (mediaId, _) -> audioRepository.getAudioItem(mediaId) }
            }
        }
    }

    /** Moves the item at [from] to [to], in the list shown and in the stored queue. */
    fun moveItem(from: Int, to: Int) {
        val items = itemsData.value.orEmpty().toMutableList()
        if (from !in items.indices || to !in items.indices || from == to) return
        items.add(to, items.removeAt(from))
        itemsData.value = items
        val sources = audioPreferences.playQueue.toMap()
        audioPreferences.playQueue = items.map { it.mediaId to sources[it.mediaId] }
    }

    /** Takes [item] out of the queue; it stops when it is the one playing. */
    fun removeItem(item: AudioItem) {
        audioPreferences.removeItemFromPlayQueue(item.mediaId)
        itemsData.value = itemsData.value.orEmpty().filter { it.mediaId != item.mediaId }
        if (audioPlayerHelper.currentPlayingSong()?.mediaId == item.mediaId) audioPlayerHelper.pause()
    }

    /** Pauses [item] when it is playing, else plays it (it moves to the top of the queue). */
    fun onItemClick(item: AudioItem) {
        if (playerStateData.value == AudioPlayerHelper.AudioPlayerState.Playing(item.mediaId)) {
            audioPlayerHelper.pause()
            return
        }
        val helper = dialogHelper ?: return
        addDisposable(
            audioPlayerManager.play(item, AudioTrackingSource.AudioUniverse, helper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadQueue() }, { Logging.error(this, "Could not play ${item.mediaId}", it) })
        )
    }
}
