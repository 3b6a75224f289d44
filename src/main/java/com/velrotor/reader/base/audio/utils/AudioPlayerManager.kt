package com.velrotor.reader.base.audio.utils

import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.DialogHelper
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * What the screens ask of the player: play an item or a list (the first plays, the rest is
 * queued), play or pause an item. Narrated articles of an issue are played only when the user may
 * read the issue.
 */
class AudioPlayerManager(
    private val authenticateManager: AuthenticateManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val kioskRepository: KioskRepository,
    private val velrotorDatabase: VelrotorDatabase,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val audioPreferences: AudioPreferences,
    private val audioDownloadTracker: AudioDownloadTracker
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun playAudioItem(
        audioItem: NarratedArticle,
        provisionalItem: ProvisionalKt.ProvisionalItem?,
        audioTrackingSource: AudioTrackingSource,
        dialogHelper: DialogHelper?,
        fromCardClick: Boolean = false
    ) {
        launchPlay(listOf(audioItem.toAudioItem()), provisionalItem, audioTrackingSource)
    }

    fun playAudioItem(
        audioItem: PodcastEpisode,
        provisionalItem: ProvisionalKt.ProvisionalItem?,
        audioTrackingSource: AudioTrackingSource,
        dialogHelper: DialogHelper?,
        fromCardClick: Boolean = false
    ) {
        val url = audioItem.audioUrl ?: return
        launchPlay(listOf(AudioItem(audioItem.mediaId, url, audioItem.title)), provisionalItem, audioTrackingSource)
    }

    fun playAllSongs(
        audioItems: List<NarratedArticle>,
        provisionalItem: ProvisionalKt.ProvisionalItem?,
        audioTrackingSource: AudioTrackingSource,
        dialogHelper: DialogHelper?
    ) {
        launchPlay(audioItems.map { it.toAudioItem() }, provisionalItem, audioTrackingSource)
    }

    fun play(audioItems: List<NarratedArticle>, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper): Completable =
        Completable.fromAction { runBlocking { start(audioItems.map { it.toAudioItem() }, null, audioTrackingSource) } }

    fun play(audioItem: AudioItem, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper): Completable =
        Completable.fromAction { runBlocking { start(listOf(audioItem), null, audioTrackingSource) } }

    /** Pauses the article when it is the one playing, else plays it. */
    fun playPause(narratedArticle: NarratedArticle, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper): Completable =
        Completable.fromAction {
            val state = audioPlayerHelper.observePlayerState().blockingFirst()
            if (state == AudioPlayerHelper.AudioPlayerState.Playing(narratedArticle.mediaId)) {
                audioPlayerHelper.pause()
            } else {
                runBlocking { start(listOf(narratedArticle.toAudioItem()), null, audioTrackingSource) }
            }
        }

    private fun launchPlay(items: List<AudioItem>, provisionalItem: ProvisionalKt.ProvisionalItem?, source: AudioTrackingSource) {
        scope.launch {
            try {
                start(items, provisionalItem, source)
            } catch (e: Exception) {
                Logging.error(this@AudioPlayerManager, "Could not play ${items.map { it.mediaId }}", e)
            }
        }
    }

    /** The first item plays; the others are queued after it, in order. */
    private suspend fun start(items: List<AudioItem>, provisionalItem: ProvisionalKt.ProvisionalItem?, source: AudioTrackingSource) {
        if (items.isEmpty()) return
        if (provisionalItem != null) {
            authenticateManager.authenticateOrOpenLoginScreen(provisionalItem.customer, provisionalItem.catalog)
        }
        items.forEach { item ->
            if (podcastDaoHelper.getAudioItem(item.mediaId) == null) podcastDaoHelper.saveAudioItem(item)
        }
        audioPreferences.addItemToPlayQueue(items.first().mediaId, source, true)
        items.drop(1).forEach { audioPreferences.addItemToPlayQueue(it.mediaId, source, false) }
        audioPlayerHelper.play(podcastDaoHelper.getAudioItem(items.first().mediaId) ?: items.first())
    }

    private fun NarratedArticle.toAudioItem() = AudioItem(mediaId, audioUrl, title, articleId)
}
