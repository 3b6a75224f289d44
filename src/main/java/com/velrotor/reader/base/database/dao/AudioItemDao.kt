/*
 * Declares the audio_item queries implemented by AudioItemDao_Impl: lookup by mediaId, the history
 * list and the downloaded flag update, which returns the number of rows changed. Inserts, updates
 * and deletes come from BaseDao.
 */
package com.velrotor.reader.base.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.velrotor.reader.base.model.room.AudioItem

@Dao
interface AudioItemDao : BaseDao<AudioItem> {

    @Query("SELECT * FROM audio_item WHERE mediaId = :mediaId")
    fun getAudioItem(mediaId: String): AudioItem?

    /** Every item the player has handled, the latest completed first. */
    @Query("SELECT * FROM audio_item ORDER BY lastCompletionDate DESC")
    fun getHistoryItems(): List<AudioItem>

    @Query("UPDATE audio_item SET downloaded = :downloaded WHERE mediaId = :mediaId")
    fun setDownloaded(mediaId: String, downloaded: Boolean): Int
}
