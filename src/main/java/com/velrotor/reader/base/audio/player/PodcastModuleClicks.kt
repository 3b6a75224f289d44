/*
 * Callback that receives the podcast episode whose play action was clicked.
 */
package com.velrotor.reader.base.audio.player

import com.velrotor.reader.base.model.room.PodcastEpisode

interface PodcastModuleClicks {

    fun onPlayPodcastModuleClicked(podcastEpisode: PodcastEpisode)
}
