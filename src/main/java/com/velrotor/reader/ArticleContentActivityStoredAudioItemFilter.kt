package com.velrotor.reader

import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem

object ArticleContentActivityGetPlaylistItemsClosure2 : (Pair<AudioItem?, AudioTrackingSource?>) -> Boolean {
    override fun invoke(it: Pair<AudioItem?, AudioTrackingSource?>) = it.first != null
}
