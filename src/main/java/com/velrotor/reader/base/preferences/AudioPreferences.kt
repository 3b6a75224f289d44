package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.model.AudioTrackingSource
import org.json.JSONArray
import org.json.JSONObject

/** The audio player's saved state: the play queue, each entry a media id with where it was queued from. */
class AudioPreferences(context: Context) : Preferences(context, "audio_preferences") {

    private var playQueueJson by key("play_queue", "[]")

    /** The queued media ids in playing order, each with the source it was queued from. */
    var playQueue: List<Pair<String, AudioTrackingSource?>>
        get() {
            val array = JSONArray(playQueueJson)
            return (0 until array.length()).map { index ->
                val entry = array.getJSONObject(index)
                val source = entry.optString("source").takeIf { it.isNotEmpty() }
                entry.getString("mediaId") to AudioTrackingSource.values().firstOrNull { it.name == source }
            }
        }
        set(value) {
            val array = JSONArray()
            value.forEach { (mediaId, source) ->
                array.put(JSONObject().put("mediaId", mediaId).put("source", source?.name ?: ""))
            }
            playQueueJson = array.toString()
        }

    /** Queues the item once: at the front when [first], else at the end. */
    fun addItemToPlayQueue(mediaId: String, source: AudioTrackingSource?, first: Boolean) {
        val queue = playQueue.filter { it.first != mediaId }
        val entry = mediaId to source
        playQueue = if (first) listOf(entry) + queue else queue + entry
    }

    fun removeItemFromPlayQueue(mediaId: String) {
        playQueue = playQueue.filter { it.first != mediaId }
    }
}
