/*
 * A bottom sheet that follows the helper's player state while its view exists. On each state it
 * redraws the title of the item the helper holds, the play or pause icon and the queue count. The
 * podcast title comes from a database lookup on the IO dispatcher. The subscription is made in
 * onViewCreated and disposed in onDestroyView.
 */
package com.velrotor.reader.base.audio.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The audio player as a bottom sheet: the item loaded in the player (with its podcast when it is an
 * episode), play/pause and the number of items waiting in the queue.
 */
class AudioPlayerUIBottomSheet : Hilt_AudioPlayerUIBottomSheet() {

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    @Inject
    lateinit var podcastDaoHelper: PodcastDaoHelper

    @Inject
    lateinit var appResources: AppResources

    @Inject
    lateinit var audioPreferences: AudioPreferences

    /**
     * Kept so onDestroyView can dispose it; each new view makes a new subscription.
     */
    private var stateSubscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_player_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.audio_player_title)
        val subtitle = view.findViewById<TextView>(R.id.audio_player_subtitle)
        val playPause = view.findViewById<ImageView>(R.id.audio_player_play_pause)
        val queueCount = view.findViewById<TextView>(R.id.audio_player_queue_count)
        stateSubscription = audioPlayerHelper.observePlayerState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                val item = audioPlayerHelper.currentPlayingSong()
                // The icon shows pause only for Playing with the loaded item's own id; Pause,
                // Buffering, Idle or another id show play.
                val playing = item != null && state == AudioPlayerHelper.AudioPlayerState.Playing(item.mediaId)
                title.text = item?.title
                playPause.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
                // The listener is replaced on each emission, so a tap acts on the item and state
                // of the latest one.
                playPause.setOnClickListener {
                    if (item == null) return@setOnClickListener
                    if (playing) audioPlayerHelper.pause() else audioPlayerHelper.play(item)
                }
                // Read only when the player state changes, so a queue edit shows at the next state
                // change.
                val queued = audioPreferences.playQueue.size
                queueCount.text = appResources.getQuantityString(R.plurals.audio_universe_queue_count, queued, queued)
                // Runs in the view's lifecycle scope, so a lookup still running when the view goes
                // is cancelled. No item, or an item with no stored episode, leaves the subtitle
                // empty.
                viewLifecycleOwner.lifecycleScope.launch {
                    subtitle.text = item?.let {
                        withContext(Dispatchers.IO) { podcastDaoHelper.getEpisode(it.mediaId)?.podcastTitle }
                    }
                }
            }, { Logging.error(this, "Player state failed", it) })
    }

    override fun onDestroyView() {
        // Disposed before super, so no later state reaches views that are being torn down.
        stateSubscription?.dispose()
        super.onDestroyView()
    }
}
