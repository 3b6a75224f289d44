/*
 * Fills a kiosk podcast card with the newest episodes of one audio feed and keeps the row that is
 * playing up to date. setupPodcastModule binds the card's views and works out the feed name and
 * section from its arguments, the selected region or the kiosk's own audio object. It then
 * collects the repository's podcast flow in viewModelScope, doing the merge, sort and cut on the
 * IO dispatcher. Each list it receives sets the adapter items and the card's visibility, then
 * restarts a one-second poll that refreshes the buffering state of the playing row. feedName and
 * feedSection are written by setup and read by the show-all listener; taps on episodes come back
 * through onPodcastClicked.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.exception.NoInternetException
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getAudioFeedName
import com.velrotor.reader.base.utils.android.getAudioFeedSection
import com.velrotor.reader.base.utils.android.getKioskId
import com.velrotor.reader.base.utils.android.getRegionId
import com.velrotor.reader.base.utils.android.getRegions
import com.velrotor.reader.base.utils.extensions.setMargin
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import androidx.lifecycle.viewModelScope
import org.json.JSONObject

class PodcastKioskCardItemViewModel(
    appResources: AppResources,
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager,
    private val navigator: Navigator
) : KioskPodcastCardCallback, BaseViewModel<Any>() {

    /**
     * Set only by setupPodcastModule, and they may be replaced there from region or kiosk config,
     * so they hold the feed that was actually loaded.
     */
    var feedName: String? = null
        private set
    var feedSection: String? = null
        private set

    /**
     * A coroutine Job, cancelled at the start of each setup so an older collection can no longer
     * write to the shared adapter or holder.
     */
    private var feedDisposable: Job? = null
    /**
     * Disposed before each new poll starts, so at most one poll per card is live through this
     * field.
     */
    private var highlightDisposable: Disposable? = null

    /**
     * Only the show-all button reacts; the bool resource decides whether the audio universe opens
     * on the resolved feed or unfiltered.
     */
    private val showAllClickListener = View.OnClickListener { view ->
        if (view.id == R.id.podcast_card_show_all) {
            if (resources.getBoolean(R.bool.show_single_feed_in_audio_universe)) {
                navigator.openAudioUniverse(feedName, feedSection)
            } else {
                navigator.openAudioUniverse()
            }
        }
    }

    val resources: AppResources = appResources
    /**
     * Stable ids are needed because highlightPlayingItem finds rows with findViewHolderForItemId,
     * using episode.hashCode() as the id.
     */
    val adapter = PodcastKioskListAdapter().apply { setHasStableIds(true) }

    /**
     * Holder views are nullable, so each one is set with a safe call and a missing view is
     * skipped; a null title falls back to the default card title string.
     */
    fun setupPodcastModule(feedSection: String?, feedName: String?, title: String?, holder: PodcastCardViewHolder) {

        val cardTitle = title ?: resources.getString(R.string.kiosk_podcast_card_title)
        holder.titleView?.text = cardTitle
        holder.showAllButton?.text = resources.getString(R.string.kiosk_podcast_card_show_all)
        holder.showAllButton?.setOnClickListener(showAllClickListener)
        holder.recyclerView?.adapter = adapter

        this.feedName = feedName
        this.feedSection = feedSection

        val config = AppConfig.getInstance().currentKiosk.jsonObject

        // Without a configured feed, use the audio feed of the selected region, else the kiosk's own audio feed
        if (this.feedName.isNullOrBlank()) {
            val kioskId = config.getKioskId()
            // A value of -1 means no region is selected for this kiosk.
            val modulePosition = UserConfig.getSelectedRegion(kioskId)
            if (modulePosition != -1) {
                // The loop does not stop at a match, so if several regions share the id, the last
                // one with an audio object wins; a match without one leaves the values as they
                // were.
                JSONHelper.iterate(config.getRegions()).forEach {
                    if (it.getRegionId() == modulePosition) {
                        val audio = it.opt("audio") as JSONObject?
                        if (audio != null) {
                            this.feedSection = audio.getAudioFeedSection()
                            this.feedName = audio.getAudioFeedName()
                        }
                    }
                }
            }
            // Example: a region is selected but has no audio object, and both values are still
            // blank, so the kiosk-level audio object is used. If the region set only one of the
            // two values, this fallback is skipped and the check below ends the setup.
            if (modulePosition == -1 || (this.feedName.isNullOrBlank() && this.feedSection.isNullOrBlank())) {
                val audio = config.opt("audio") as JSONObject?
                if (audio != null) {
                    this.feedSection = audio.getAudioFeedSection()
                    this.feedName = audio.getAudioFeedName()
                }
            }
        }

        // Cancelled before validation, so even an invalid new configuration stops the previous
        // feed from updating the card.
        feedDisposable?.cancel()
        // Debug builds throw so the bad module config is noticed; other builds return and leave
        // the adapter with whatever it showed before.
        if (this.feedSection.isNullOrBlank() || this.feedName.isNullOrBlank()) {
            if (resources.isDebug) {
                val error = InvalidConfigurationException(
                    "Podcast module for kiosk with id '${config.getKioskId()}' is invalid. Maybe you have setup a module which tries to use the general AudioObject, but the kiosk doesn't contain one? See the README (Use the kiosk/region feed) in the audio feature module for help."
                )
                throw error
            }
            return
        }
        // Both values are non-null here because of the blank check above.
        feedDisposable = audioRepository.getPodcasts(this.feedName!!, this.feedSection!!)
            .map { podcasts ->
                val latestEpisodes = mutableListOf<PodcastEpisode>()
                Logging.debug(this, "Setting podcasts feed for ${this.feedName}/${this.feedSection}. Found ${podcasts.map { it.podcast.title }}")
                podcasts.forEach {
                    latestEpisodes.addAll(it.episodes)
                }
                // Example: podcasts with 3 and 4 episodes give 7 episodes; with the integer
                // resource at 5, the 5 newest are kept and each is paired with its podcast looked
                // up by podcastId.
                latestEpisodes
                    .sortedByDescending { it.publishDate }
                    .take(resources.getInteger(R.integer.amount_of_podcast_episodes_in_kiosk_card))
                    .map { episode -> Pair(episode, audioRepository.getPodcast(episode.podcastId)) }
            }
            .flowOn(Dispatchers.IO)
            .onEach { episodes ->
                if (episodes.isEmpty()) {
                    // An empty result hides the container and zeroes the margin, so the card takes
                    // no space in the kiosk.
                    adapter.setItems(listOf())
                    holder.container?.visibility = View.GONE
                    holder.cardView?.setMargin(0)
                } else {
                    holder.container?.visibility = View.VISIBLE
                    val cardMargin = resources.getDimensionPixelSize(R.dimen.card_margin)
                    holder.cardView?.setMargin(cardMargin)
                    Logging.debug(this, "Found these episodes to show ${episodes.map { it.first.title }}")
                    val podcastEpisodes = episodes.map { (episode, podcast) ->
                        PodcastKioskItem(episode, podcast, resources, audioPlayerHelper, this)
                    }
                    adapter.setItems(podcastEpisodes)
                    // Each new emission restarts the poll with the current item list.
                    highlightPlayingItem(podcastEpisodes, holder)
                }
            }
            .catch { error ->
                Logging.error(this@PodcastKioskCardItemViewModel, "Failed to setup podcast card in kiosk with configuration ${this@PodcastKioskCardItemViewModel.feedName}/${this@PodcastKioskCardItemViewModel.feedSection}", error)
                holder.container?.visibility = View.GONE
                holder.cardView?.setMargin(0)
                adapter.setItems(listOf())
            }
            .launchIn(viewModelScope)
    }

    private fun highlightPlayingItem(items: List<PodcastKioskItem>, holder: PodcastCardViewHolder) {
        highlightDisposable?.dispose()
        // Every second, look up the item that is playing and refresh its view holder
        highlightDisposable = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .filter {
                val playingItem = audioPlayerHelper.currentAudioItem
                items.find { item -> item.episode.mediaId == playingItem?.mediaId } != null
            }
            .map {
                val playingItem = audioPlayerHelper.currentAudioItem
                items.find { item -> item.episode.mediaId == playingItem?.mediaId }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                it?.let { item ->
                    val holderItem =
                        holder.recyclerView?.findViewHolderForItemId(item.episode.hashCode().toLong())
                    // Playback state comes from the repository record for the episode id, not from
                    // the player helper.
                    audioRepository.getAudioItem(item.episode.id)?.let { audioItem ->
                        if (holderItem is PodcastKioskListAdapter.KioskPodcastViewHolder) {
                            item.updateBufferingState(holderItem, audioItem.playbackState)
                        }
                    }
                }
            }.also {
                // The subscription is kept both in highlightDisposable, so a later call can stop
                // it, and in the base view model's disposables.
                addDisposable(it)
            }
    }

    override fun onPodcastClicked(audioItem: AudioItem) {
        // dialogHelper must be set before a tap, or the !! throws. Success is ignored; a cancelled
        // login is only logged, a missing network shows a dialog, and other errors get no handling
        // here.
        audioPlayerManager.play(audioItem, AudioTrackingSource.AudioUniverse, dialogHelper!!)
            .subscribe(
                { },
                { error ->
                        if (error is CancellationException) {
                            Logging.info(this, "onPlayClicked: User canceled login")
                        } else if (error is NoInternetException) {
                            dialogHelper?.showDialog(R.string.network_error, R.string.no_network)?.subscribe()
                        }
                    }
            )
    }
}
