package com.velrotor.reader.base.audio.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/** The player controls: the item loaded in the player and its state, play/pause and the way to the queue. */
class AudioPlayerUIViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val navigator: Navigator
) : BaseViewModel<Any>() {

    private val playerStateData = MutableLiveData<AudioPlayerHelper.AudioPlayerState>(AudioPlayerHelper.AudioPlayerState.Idle)
    val playerState: LiveData<AudioPlayerHelper.AudioPlayerState> = playerStateData

    private val currentItemData = MutableLiveData<AudioItem?>()
    val currentItem: LiveData<AudioItem?> = currentItemData

    init {
        addDisposable(
            audioPlayerHelper.observePlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerStateData.value = it
                    currentItemData.value = audioPlayerHelper.currentPlayingSong()
                }, { Logging.error(this, "Player state failed", it) })
        )
    }

    /** The number of items waiting in the play queue. */
    fun queueSize(): Int = audioRepository.preferences.playQueue.size

    /** Pauses the item playing, or plays the loaded one again. */
    fun playPause() {
        val item = audioPlayerHelper.currentPlayingSong() ?: return
        if (playerStateData.value == AudioPlayerHelper.AudioPlayerState.Playing(item.mediaId)) {
            audioPlayerHelper.pause()
        } else {
            audioPlayerHelper.play(item)
        }
    }

    fun openPlayQueue() {
        navigator.openPlayQueue()
    }
}
