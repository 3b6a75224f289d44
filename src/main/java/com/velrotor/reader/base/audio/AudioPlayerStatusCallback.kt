package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.room.AudioItem

/**
 * This is a callback interface so that modules can subscribe to statechanges in the player and
 * react accordingly
 */
interface AudioPlayerStatusCallback {

    /**
     * Signals if the player is playing. Can be keept as a simple check of the item that is playing
     * or to allow components to just set themself as either playing or not based on it being set
     * topmost in the queue.
     */
    fun isPlayingNow(isPlaying: Boolean, audioItem: AudioItem)

    /**
     * The audio have finished playing and we need to remove is as in progress before we move on to
     * the next file in the queue (if any)
     */
    fun removeFromQueu(audioItem: AudioItem)
}
