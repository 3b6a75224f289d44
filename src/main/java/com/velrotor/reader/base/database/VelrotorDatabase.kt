/*
 * Declares the Room database over four entity tables and one shared converter class, at schema
 * version 1 with no exported schema file. VelrotorDatabase_Impl supplies the concrete tables,
 * schema checks and DAO instances.
 */
package com.velrotor.reader.base.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velrotor.reader.base.database.dao.AudioItemDao
import com.velrotor.reader.base.database.dao.PodcastDao
import com.velrotor.reader.base.database.dao.PodcastEpisodeDao
import com.velrotor.reader.base.database.dao.PodcastGroupDao
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup

/** The Room database of podcasts, their episodes and groups, and the audio items the player has handled. */
@Database(
    entities = [PodcastGroup::class, Podcast::class, PodcastEpisode::class, AudioItem::class],
    version = 1,
    exportSchema = false
)
/**
 * Converters is registered at database level, so Room can use its conversions for every entity and
 * DAO here.
 */
@TypeConverters(Converters::class)
abstract class VelrotorDatabase : RoomDatabase() {

    /**
     * Each accessor below returns a single cached DAO per database instance, built on first call
     * by the subclass.
     */
    abstract fun podcastGroupDao(): PodcastGroupDao

    abstract fun podcastDao(): PodcastDao

    abstract fun podcastEpisodeDao(): PodcastEpisodeDao

    abstract fun audioItemDao(): AudioItemDao
}
