/*
 * Declares the podcast_episode queries implemented by PodcastEpisodeDao_Impl: lookup by id, and
 * removal of a podcast's episodes whose ids are not in a given list. Writes come from BaseDao.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.velrotor.reader.base.model.room.PodcastEpisode

@Dao
interface PodcastEpisodeDao : BaseDao<PodcastEpisode> {

    @Query("SELECT * FROM podcast_episode WHERE id = :id")
    fun getEpisode(id: String): PodcastEpisode?

    /** Removes the podcast's episodes that are not among [keepIds]. */
    @Query("DELETE FROM podcast_episode WHERE podcastTitle = :podcastId AND id NOT IN (:keepIds)")
    fun deleteOtherEpisodes(podcastId: String, keepIds: List<String>): Int
}
