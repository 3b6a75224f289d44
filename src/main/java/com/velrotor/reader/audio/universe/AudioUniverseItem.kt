package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

/** The rows of the audio universe list and of the front-page podcast module. */
sealed class AudioUniverseItem {

    /** Identifies the row across list updates. */
    abstract val id: String

    /** The user's own audio: the play queue with [queueSize] items. */
    data class MyAudioItem(val queueSize: Int, val listener: AudioUniverseListClickListener) : AudioUniverseItem() {
        override val id: String get() = "my_audio"
    }

    /** The title of a group of podcasts. */
    data class GroupTitleItem(val title: String) : AudioUniverseItem() {
        override val id: String get() = "group:$title"
    }

    /** A podcast; a click opens its overview. */
    data class PodcastItem(
        val podcastWithEpisodes: PodcastWithEpisodes,
        val listener: AudioUniverseListClickListener
    ) : AudioUniverseItem() {
        override val id: String get() = "podcast:${podcastWithEpisodes.podcast.id}"
    }

    /** An episode in the podcast module; a click plays it, a click on the podcast title opens the podcast. */
    data class PodcastModuleItem(
        val podcastWithEpisodes: PodcastWithEpisodes,
        val episode: PodcastEpisode,
        val appResources: AppResources,
        val listener: AudioUniverseListClickListener,
        val clicks: PodcastModuleClicks
    ) : AudioUniverseItem() {
        override val id: String get() = "episode:${episode.id}"

        /** Newer episodes sort higher: the publishing time in epoch seconds, 0 when unknown. */
        val sortKey: Long
            get() = episode.publishedDate?.toEpochSecond() ?: 0
    }
}
