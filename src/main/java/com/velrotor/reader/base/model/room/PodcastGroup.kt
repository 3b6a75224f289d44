package com.velrotor.reader.base.model.room

import androidx.room.PrimaryKey

data class PodcastGroup(@PrimaryKey val title: String, val priority: Int = 0) {
}
