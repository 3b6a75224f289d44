/*
 * Lets a kiosk podcast card report which audio item was tapped.
 */
package com.velrotor.reader.ui.kioskcontent

import com.velrotor.reader.base.model.room.AudioItem

interface KioskPodcastCardCallback {
    fun onPodcastClicked(audioItem: AudioItem)
}
