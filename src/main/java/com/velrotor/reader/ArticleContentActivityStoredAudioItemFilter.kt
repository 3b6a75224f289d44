/*
 * Keeps a pair only when its audio item is non-null, whether or not the tracking source is null.
 */
package com.velrotor.reader

import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem

object ArticleContentActivityStoredAudioItemFilter : (Pair<AudioItem?, AudioTrackingSource?>) -> Boolean {
    override fun invoke(it: Pair<AudioItem?, AudioTrackingSource?>) = it.first != null
}
