package com.velrotor.reader.base.model.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/** A recording the player has handled (a narrated article or a podcast episode): its history and download state. */
@Entity(tableName = "audio_item")
data class AudioItem(
    @PrimaryKey val mediaId: String,
    val audioUrl: String,
    val title: String? = null,
    /** The narrated article the recording belongs to, if it is one. */
    val articleId: String? = null,
    var downloaded: Boolean = false,
    var lastCompletionDate: Instant? = null
) {
    /** True while the item is loading for playback. */
    @Ignore
    var playbackState: Boolean = false
}
