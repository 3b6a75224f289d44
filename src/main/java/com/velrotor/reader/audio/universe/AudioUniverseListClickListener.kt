package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.model.room.Podcast

/** Clicks on the rows of the audio universe: the user's own audio (the play queue) and a podcast. */
interface AudioUniverseListClickListener {

    fun onMyAudioClick()

    fun onPodcastClick(podcast: Podcast)
}
