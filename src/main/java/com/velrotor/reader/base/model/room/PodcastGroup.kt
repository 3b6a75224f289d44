/*
 * Room table of podcast groups, keyed by a unique title, with an integer priority that defaults to
 * 0.
 */
package com.velrotor.reader.base.model.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "podcast_group")
data class PodcastGroup(@PrimaryKey val title: String, val priority: Int = 0) {
}
