package com.velrotor.reader.base.model.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.velrotor.reader.base.utils.DateHelper
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** A podcast of a feed, in a [PodcastGroup]; its episodes are stored as [PodcastEpisode]s. */
@Entity(tableName = "podcast")
data class Podcast(
    @PrimaryKey val id: String,
    val title: String? = null,
    val podcastGroup: String? = null,
    val description: String? = null,
    val imageUrl: String? = null
) {
    /** The episodes as read with the podcast (see [relations.PodcastWithEpisodes] for stored ones). */
    @Ignore
    var episodes: List<PodcastEpisode> = emptyList()
}

/**
 * Parses feed timestamps such as "Tue, 3 Mar 2020 9:5:7 +0100"; the English locale keeps day and
 * month names parseable on any device language.
 */
val podcastTimeFormatterFromFeed: DateTimeFormatter by lazy {
    DateHelper.createFormatter("EE, d MMM y H:m:s Z", Locale.ENGLISH)
}
