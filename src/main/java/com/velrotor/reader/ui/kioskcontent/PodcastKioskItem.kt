/*
 * Shows one podcast episode in a kiosk list row and keeps that row in step with the shared audio
 * player. The row's state lives in a few fields: duration text, play/pause icon and buffer spinner
 * visibility. bind writes those fields into a KioskPodcastViewHolder, wires the row click to the
 * callback and subscribes to player state. Each player state is routed to updatePlayState or
 * updateBufferingState, which compare the state's mediaId with this episode. updateProgress turns
 * the duration text into remaining time, and a later bind shows that stored text again.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.overview.episodeDateFormatter
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.utils.extensions.loadImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Holds display state apart from any holder, so a recycled holder bound to this item gets the last
 * known icon, spinner and duration back.
 */
class PodcastKioskItem(
    val episode: PodcastEpisode,
    private val podcast: Podcast?,
    private val appResources: AppResources,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val callback: KioskPodcastCardCallback
) {

    /**
     * Starts as the full episode length and is replaced with remaining time by updateProgress.
     */
    private var durationText: String
    private var iconResId = R.drawable.ic_play_audio_black
    private var progressVisibility = View.GONE
    private var imageVisibility: Int = View.VISIBLE
    init {
        // Both branches convert episode.duration through durationUnit, as updateProgress does.
        val minutesDuration = episode.durationUnit.toMinutes(episode.duration)
        // toMinutes truncates, so 90 seconds gives 1 minute, while 45 seconds gives 0 minutes and
        // falls to the seconds plural with 45.
        durationText = if (minutesDuration > 0) {
            appResources.getQuantityString(R.plurals.minutes, minutesDuration)
        } else {
            appResources.getQuantityString(
                R.plurals.seconds,
                episode.durationUnit.toSeconds(episode.duration)
            )
        }
        episode.progress
    }

    /**
     * Any non-buffering state clears the spinner and shows the button; the pause icon is chosen
     * only when this episode is the one playing. iconResId changes only when the holder has a
     * button.
     */
    private fun updatePlayState(viewHolder: PodcastKioskListAdapter.KioskPodcastViewHolder, playing: Boolean) {
        progressVisibility = View.GONE
        imageVisibility = View.VISIBLE
        viewHolder.playPauseButton?.let {
            it.visibility = imageVisibility
            iconResId = if (playing) {
                R.drawable.ic_pause_audio_black
            } else {
                R.drawable.ic_play_audio_black
            }
            it.setImageResource(iconResId)
        }
        viewHolder.bufferProgress?.visibility = progressVisibility
    }

    fun updateBufferingState(
        viewHolder: PodcastKioskListAdapter.KioskPodcastViewHolder,
        buffering: Boolean
    ) {
        progressVisibility = if (buffering) View.VISIBLE else View.GONE
        viewHolder.bufferProgress?.visibility = progressVisibility
        // INVISIBLE rather than GONE keeps the button's layout space while the spinner is shown in
        // its place.
        imageVisibility = if (progressVisibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        viewHolder.playPauseButton?.visibility = imageVisibility
    }

    fun bind(viewHolder: PodcastKioskListAdapter.KioskPodcastViewHolder) {
        val clickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.cl_podcast_module_container -> {
                    // A null audio URL is passed on as an empty string.
                    callback.onPodcastClicked(AudioItem(episode.mediaId, episode.audioUrl.orEmpty(), episode.title))
                }
            }
        }
        viewHolder.nameView?.text = podcast?.title
        viewHolder.artworkView?.apply {
            // The `== true` check also treats a null URL as missing, so the `!!` below only runs
            // on a non-blank URL.
            if (episode.imageUrl?.isNotBlank() == true) {
                Glide.with(viewHolder.view)
                    .loadImage(this, episode.imageUrl!!, episode.imageCacheKey, centerCrop = true)
            } else {
                setImageResource(R.drawable.podcast_fallback_image)
            }
        }

        // Gives "author - date", or the date alone when the author is null or blank.
        val subtitle = if (!episode.author.isNullOrBlank()) {
            "" + episode.author + " - " + episodeDateFormatter.format(episode.publishedDate)
        } else {
            episodeDateFormatter.format(episode.publishedDate).toString()
        }

        viewHolder.authorView?.text = subtitle

        viewHolder.titleView?.text = episode.title
        // Restores the cached state instead of defaults, so a row that was playing still shows the
        // pause icon after rebinding.
        viewHolder.playPauseButton?.apply {
            visibility = imageVisibility
            setImageResource(iconResId)
        }
        viewHolder.container?.setOnClickListener(clickListener)
        viewHolder.bufferProgress?.visibility = progressVisibility
        viewHolder.durationView?.text = durationText

        // The holder keeps the subscription of the item bound to it, so binding a recycled holder
        // drops the older item's one and it no longer writes play state into these views.
        viewHolder.disposable?.dispose()
        // Each bind makes a new subscription, and the player's states are checked against this
        // item's mediaId.
        viewHolder.disposable = CompositeDisposable().apply {
            add(
                audioPlayerHelper.playerStateObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        when (state) {
                            // With nothing loaded, every row shows the play icon.
                            AudioPlayerHelper.AudioPlayerState.Idle -> {
                                updatePlayState(viewHolder, false)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Buffering -> {
                                // Buffering of another episode hides the spinner on this row and
                                // shows its button.
                                updateBufferingState(viewHolder, state.mediaId == episode.mediaId)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Playing -> {
                                // Playing another episode puts the play icon back on this row.
                                updatePlayState(viewHolder, state.mediaId == episode.mediaId)
                            }
                            is AudioPlayerHelper.AudioPlayerState.Pause -> updatePlayState(
                                viewHolder,
                                false
                            )
                            else -> {
                            }
                        }
                    }
            )
        }
    }

    /**
     * Only the duration text is changed here; it is stored so a later bind keeps showing the
     * remaining time.
     */
    fun updateProgress(
        viewHolder: PodcastKioskListAdapter.KioskPodcastViewHolder,
        progressMs: Long
    ) {
        val durationMs = episode.durationUnit.toMillis(episode.duration)
        // The percentage is computed but not used yet
        val progressPct = if (durationMs > 0) ((progressMs.toDouble() / durationMs.toDouble()) * 100).roundToInt() else 0

        durationText = if (progressMs > 0) {
            // For a 30-minute episode (1,800,000 ms) at 600,000 ms, 1,200,000 ms are left, which
            // gives 20 in the minutes plural. With 45,000 ms left, the value is 0 minutes, so 45
            // goes to the seconds plural.
            val leftInMin = durationMs - progressMs
            val leftTitle = if (TimeUnit.MILLISECONDS.toMinutes(leftInMin) > 0) {
                appResources.getQuantityString(
                    R.plurals.minutes,
                    TimeUnit.MILLISECONDS.toMinutes(leftInMin)
                )
            } else {
                appResources.getQuantityString(
                    R.plurals.seconds,
                    TimeUnit.MILLISECONDS.toSeconds(leftInMin)
                )
            }
            // The minute or second text is placed into the duration-left string.
            appResources.getString(R.string.audio_duration_left, leftTitle)
        } else {
            // With no progress, the text falls back to the same full-length rule as init.
            val minutesDuration = episode.durationUnit.toMinutes(episode.duration)
            if (minutesDuration > 0) {
                appResources.getQuantityString(
                    R.plurals.minutes,
                    episode.durationUnit.toMinutes(episode.duration)
                )
            } else {
                appResources.getQuantityString(
                    R.plurals.seconds,
                    episode.durationUnit.toSeconds(episode.duration)
                )
            }
        }
        viewHolder.durationView?.text = durationText
    }
}
