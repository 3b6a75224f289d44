package com.velrotor.reader.base.database.dao

import androidx.room.InvalidationTracker
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Stores podcast feeds (groups, podcasts, episodes) and the audio items the player handles in
 * [VelrotorDatabase], and reads them back, once or as flows that follow every change.
 */
class PodcastDaoHelper(
    private val vlDb: VelrotorDatabase,
    private val audioPreferences: AudioPreferences,
    private val storage: Storage,
    private val audioCache: Cache
) {

    /** Every stored podcast with its episodes (newest first) and group, again after each change. */
    fun getPodcastsWithEpisodes(): Flow<List<PodcastWithEpisodes>> =
        observe("podcast", "podcast_episode", "podcast_group") {
            vlDb.podcastDao().getPodcastsWithEpisodes().map { stored ->
                stored.copy(episodes = stored.episodes.sortedByDescending { it.publishedDate?.toInstant() })
            }
        }

    fun getPodcast(id: String): Podcast? = vlDb.podcastDao().getPodcast(id)

    fun getEpisode(id: String): PodcastEpisode? = vlDb.podcastEpisodeDao().getEpisode(id)

    /**
     * Stores a feed as read: its groups and podcasts with their [Podcast.episodes]. Episodes keep
     * the listening progress stored for them; episodes a podcast no longer lists are removed.
     */
    fun savePodcasts(groups: List<PodcastGroup>, podcasts: List<Podcast>) {
        vlDb.runInTransaction {
            groups.forEach { vlDb.podcastGroupDao().insert(it) }
            for (podcast in podcasts) {
                vlDb.podcastDao().insert(podcast)
                val episodeDao = vlDb.podcastEpisodeDao()
                for (episode in podcast.episodes) {
                    val stored = episodeDao.getEpisode(episode.id)
                    episodeDao.insert(if (stored != null) episode.copy(progress = stored.progress) else episode)
                }
                episodeDao.deleteOtherEpisodes(podcast.id, podcast.episodes.map { it.id })
            }
        }
    }

    fun getAudioItem(mediaId: String): AudioItem? = vlDb.audioItemDao().getAudioItem(mediaId)

    /** Stores an item or replaces the stored one with the same media id. */
    fun saveAudioItem(audioItem: AudioItem) {
        vlDb.audioItemDao().insert(audioItem)
    }

    /** Every audio item the player has handled, the latest completed first, again after each change. */
    fun getHistoryItemsFlow(): Flow<List<AudioItem>> = observe("audio_item") { vlDb.audioItemDao().getHistoryItems() }

    fun setDownloadState(audioItem: AudioItem, downloaded: Boolean) {
        audioItem.downloaded = downloaded
        vlDb.audioItemDao().setDownloaded(audioItem.mediaId, downloaded)
    }

    private fun <T> observe(vararg tables: String, query: () -> T): Flow<T> = callbackFlow {
        val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
            override fun onInvalidated(tables: Set<String>) {
                trySend(Unit)
            }
        }
        vlDb.invalidationTracker.addObserver(observer)
        trySend(Unit)
        awaitClose { vlDb.invalidationTracker.removeObserver(observer) }
    }.conflate().map { query() }.flowOn(Dispatchers.IO)
}
