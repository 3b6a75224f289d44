/*
 * Declares the podcast queries implemented by PodcastDao_Impl: lookup by id, and every podcast
 * with its episodes and group, read in one transaction. Writes come from BaseDao.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

@Dao
interface PodcastDao : BaseDao<Podcast> {

    @Query("SELECT * FROM podcast WHERE id = :id")
    fun getPodcast(id: String): Podcast?

    /** Every stored podcast with its episodes and group. */
    @Transaction
    @Query("SELECT * FROM podcast")
    fun getPodcastsWithEpisodes(): List<PodcastWithEpisodes>
}
