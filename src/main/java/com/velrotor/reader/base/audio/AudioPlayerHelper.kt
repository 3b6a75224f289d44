/*
 * Wraps one ExoPlayer that reads media through the audio cache and falls back to the network when
 * the cache has nothing for it. play and pause post their work to the main thread. The player
 * listener turns ExoPlayer states into AudioPlayerState values, pushes them into a BehaviorSubject
 * and notifies the status callbacks. currentAudioItem is the state these parts share: play sets
 * it, completion clears it, and listener callbacks are dropped while it is null. At the end of an
 * item, the item is timestamped and dropped from the preferences queue, then saved on a worker
 * thread, which also loads and plays the queue's next item.
 */
package com.velrotor.reader.base.audio

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.Instant
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's one audio player: plays an [AudioItem] through the audio cache (so downloaded files
 * play offline), tells its state to observers and status listeners, and records each item in the
 * database (its completion and the play queue).
 */
class AudioPlayerHelper(
    private val audioCache: Cache,
    private val appContext: Application,
    private val audioPrefs: AudioPreferences,
    private val audioRepository: AudioRepository,
    private val audioDownloadTracker: AudioDownloadTracker,
    private val velrotorDatabase: VelrotorDatabase
) {

    /**
     * Every state except Idle carries the media id of its item, so a screen can tell whether the
     * state is about the item it shows.
     */
    sealed class AudioPlayerState {
        object Idle : AudioPlayerState()
        data class Buffering(val mediaId: String) : AudioPlayerState()
        data class Playing(val mediaId: String) : AudioPlayerState()
        data class Pause(val mediaId: String) : AudioPlayerState()
    }

    /**
     * A new subscriber gets the latest state at once (Idle before anything is played), so a screen
     * opened mid-playback is up to date.
     */
    private val playerState = BehaviorSubject.createDefault<AudioPlayerState>(AudioPlayerState.Idle)
    /**
     * Registering the same callback twice keeps a single entry, and a registration from another
     * thread doesn't disturb a notification loop that is running.
     */
    private val statusListeners = CopyOnWriteArraySet<AudioPlayerStatusCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The item loaded in the player, playing or paused; null when idle. */
    @Volatile
    var currentAudioItem: AudioItem? = null
        private set

    /**
     * ExoPlayer must be used on the looper it was built on. It is first touched inside play's
     * posted block (pause touches it only once an item is loaded), so it is built and driven on
     * the main looper.
     */
    private val player: ExoPlayer by lazy {
        // Files already in the cache play from it and others stream from upstream. After a cache
        // read error, reads go to upstream.
        val dataSourceFactory = CacheDataSource.Factory()
            .setCache(audioCache)
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(appContext))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        ExoPlayer.Builder(appContext)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build()
            .also { it.addListener(playerListener) }
    }

    /**
     * Declared after player but only read when the lazy player is built, after construction, so it
     * is never null there.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val item = currentAudioItem ?: return
            when (playbackState) {
                Player.STATE_BUFFERING -> setState(item, AudioPlayerState.Buffering(item.mediaId))
                // READY alone says only that the item is loaded. playWhenReady, which play sets
                // and pause clears, decides between Playing and Pause.
                Player.STATE_READY -> setState(
                    item,
                    if (player.playWhenReady) AudioPlayerState.Playing(item.mediaId) else AudioPlayerState.Pause(item.mediaId)
                )
                Player.STATE_ENDED -> completed(item)
                Player.STATE_IDLE -> setState(item, AudioPlayerState.Idle)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val item = currentAudioItem ?: return
            statusListeners.forEach { it.isPlayingNow(isPlaying, item) }
            // Only a stop while READY counts as a pause; stops while buffering or ended are left
            // to onPlaybackStateChanged.
            if (!isPlaying && player.playbackState == Player.STATE_READY) setState(item, AudioPlayerState.Pause(item.mediaId))
            // Both callbacks may push Playing("a") in a row; distinctUntilChanged downstream emits
            // it once.
            if (isPlaying) setState(item, AudioPlayerState.Playing(item.mediaId))
        }
    }

    fun observePlayerState(): Observable<AudioPlayerState> = playerState.distinctUntilChanged()

    fun playerStateObservable(): Observable<AudioPlayerState> = observePlayerState()

    fun setAudioPlayerStatusCallbackListener(listener: AudioPlayerStatusCallback) {
        statusListeners.add(listener)
    }

    fun currentPlayingSong(): AudioItem? = currentAudioItem

    /** Plays [audioItem] from the start, or resumes it when it is the one loaded. */
    fun play(audioItem: AudioItem) {
        mainHandler.post {
            // Same id: the loaded media resumes where it stopped. Another id replaces the media,
            // which then starts from the beginning.
            if (currentAudioItem?.mediaId != audioItem.mediaId) {
                currentAudioItem = audioItem
                // The flag stays set until the first state the listener reports replaces it.
                audioItem.playbackState = true
                player.setMediaItem(MediaItem.Builder().setMediaId(audioItem.mediaId).setUri(audioItem.audioUrl).build())
                player.prepare()
            }
            // Runs for a resumed item too, and the service is started again on every call.
            player.play()
            // The service keeps the playback going while the app is in the background.
            ContextCompat.startForegroundService(appContext, Intent(appContext, AudioStreamingService::class.java))
        }
    }

    fun pause() {
        mainHandler.post { if (currentAudioItem != null) player.pause() }
    }

    private fun setState(item: AudioItem, state: AudioPlayerState) {
        // True only while buffering; every other state clears the flag.
        item.playbackState = state is AudioPlayerState.Buffering
        playerState.onNext(state)
    }

    /**
     * The item played to its end: it is stored as completed and leaves the play queue, and the
     * next item of the queue plays.
     */
    private fun completed(item: AudioItem) {
        Logging.debug(this, "Completed ${item.mediaId}")
        item.lastCompletionDate = Instant.now()
        audioPrefs.removeItemFromPlayQueue(item.mediaId)
        statusListeners.forEach { it.removeFromQueu(item) }
        // Cleared before setState, so later callbacks for the finished item are dropped. A next
        // item with the same media id is then reloaded from its start instead of resumed.
        currentAudioItem = null
        setState(item, AudioPlayerState.Idle)
        // Read after the removal, so this is the item after the finished one; the first value of
        // the pair is used as a media id.
        val next = audioPrefs.playQueue.firstOrNull()?.first
        // The database write and lookup run off the main thread; play posts back to it. An empty
        // queue or an unknown id leaves the player idle.
        Thread {
            velrotorDatabase.audioItemDao().update(item)
            next?.let { audioRepository.getAudioItem(it) }?.let { play(it) }
        }.start()
    }
}
