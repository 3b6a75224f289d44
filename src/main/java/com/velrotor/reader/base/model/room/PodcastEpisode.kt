package com.velrotor.reader.base.model.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.TimeUnit

/** An episode of a podcast feed. */
@Entity(tableName = "podcast_episode")
data class PodcastEpisode(
    @PrimaryKey val id: String,
    /** The [Podcast.id] of the podcast the episode belongs to. */
    val podcastTitle: String,
    val title: String? = null,
    val author: String? = null,
    val mediaId: String = id,
    val audioUrl: String? = null,
    val duration: Long = 0,
    val durationUnit: TimeUnit = TimeUnit.SECONDS,
    /** How far it has been listened to, in milliseconds. */
    var progress: Long = 0,
    val publishedDate: ZonedDateTime? = null,
    val imageUrl: String? = null,
    val imageCacheKey: String? = null
) {
    val podcastId: String
        get() = podcastTitle

    val publishDate: ZonedDateTime?
        get() = publishedDate
}
