/*
 * Room relation result that bundles one podcast with its episodes and its group.
 */
package com.velrotor.reader.base.model.room.relations

import androidx.room.Embedded
import androidx.room.Relation
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup

/**
 * Episodes match when their podcastTitle equals the podcast's id. The group is the podcast_group
 * row whose title equals podcastGroup, or null when no row matches.
 */
data class PodcastWithEpisodes(
    @Embedded
    val podcast : Podcast,
    @Relation(
        parentColumn = "id",
        entityColumn = "podcastTitle"
    )
    val episodes : List<PodcastEpisode>,
    @Relation(
        parentColumn = "podcastGroup",
        entityColumn = "title"
    )
    val group: PodcastGroup?
    )
