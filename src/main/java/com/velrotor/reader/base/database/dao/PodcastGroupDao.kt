/*
 * Room data access object for PodcastGroup; it adds nothing to BaseDao's members.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import com.velrotor.reader.base.model.room.PodcastGroup

@Dao
interface PodcastGroupDao : BaseDao<PodcastGroup>
