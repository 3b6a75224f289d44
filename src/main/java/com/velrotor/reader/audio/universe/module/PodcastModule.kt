/*
 * Shows podcast episodes as one horizontally scrolling module of a modular screen. Loading starts
 * in initialize when a network is available and again on each swipe-to-refresh. getFlowOfPodcasts
 * collects the repository flow in fragmentLifecycleScope and hands each emitted list to
 * PodcastModuleFilteredPodcastsPublisher on the IO dispatcher. generateListOfAdapterItems turns
 * podcasts into one adapter item per kept episode. bindViewHolder styles the title and margins
 * from moduleConfiguration, then submits listOfItems, capped by the configured limit, to the
 * AudioUniverseAdapter. Item taps come back through the listener methods, which track the action,
 * navigate or start playback.
 */
package com.velrotor.reader.audio.universe.module

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.AudioUniverseListClickListener
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The module passes itself twice into every PodcastModuleItem, so taps on items reach the click
 * methods of this class.
 */
class PodcastModule(
    val audioRepository: AudioRepository,
    val audioPreferences: AudioPreferences,
    val appResources: AppResources,
    val navigator: Navigator,
    val interaction: PodcastModuleClicks,
) :
    VLModule<PodcastModuleViewHolder, PodcastModuleConfiguration>(),
    AudioUniverseListClickListener,
    com.velrotor.reader.base.audio.player.PodcastModuleClicks {

    override var viewType: Int = 14
    private val checkTitle = CheckModuleTitle()
    private val TAG: String = PodcastModule::class.java.simpleName
    private val transformation = TransformationUnitDisplay()

    /**
     * Keeps only podcasts that have at least one episode and, when moduleConfiguration.title is
     * set, whose title equals it exactly. From each kept podcast it takes the first
     * limitPerChannel episodes in their existing order, then sorts all items with
     * PodcastModuleNewestEpisodeFirstComparator. Example: podcasts with 5 and 1 episodes and
     * limitPerChannel 3 give 3 + 1 = 4 items. An empty input, or only empty podcasts, gives an
     * empty list. limitPerChannel must not be negative, because take throws on a negative count.
     */
    internal fun generateListOfAdapterItems(listOfPodcastsWithEpisodes: List<PodcastWithEpisodes>): List<AudioUniverseItem> {
        val listToBeReturned = mutableListOf<AudioUniverseItem.PodcastModuleItem>()
        val filteredList = mutableListOf<PodcastWithEpisodes>()
        // if the title of the podcastname from the template equals the podcastName from the API
        if (moduleConfiguration.title != null) {
            listOfPodcastsWithEpisodes.forEach {
                if (it.episodes.isNotEmpty() && it.podcast.title == moduleConfiguration.title) {
                    filteredList.add(it)
                }
            }
            // if the template does not impose a podcastname filter
        } else {
            listOfPodcastsWithEpisodes.forEach {
                if (it.episodes.isNotEmpty()) {
                    filteredList.add(it)
                }
            }
        }
        filteredList.forEach { wrappingPodcastItem ->
            wrappingPodcastItem.episodes
                .take(moduleConfiguration.limitPerChannel)
                .forEach { chosenPodcastEpisode ->
                    listToBeReturned.add(
                        AudioUniverseItem.PodcastModuleItem(
                            wrappingPodcastItem,
                            chosenPodcastEpisode,
                            appResources,
                            this,
                            this,
                        ),
                    )
                }
        }
        // A list of zero or one item needs no ordering, so the sort is skipped.
        if (listToBeReturned.size > 1) {
            listToBeReturned.sortWith(PodcastModuleNewestEpisodeFirstComparator<AudioUniverseItem>())
        }
        return listToBeReturned
    }

    /**
     * directory and fileName must both be non-null. The !! throws before the flow exists, so the
     * catch below does not handle that case.
     */
    private fun getFlowOfPodcasts() {
        // An upstream failure is logged, and the collection then ends without emitting. Each call
        // launches a new collection in fragmentLifecycleScope, which stops when that scope is
        // cancelled.
        audioRepository.getPodcasts(moduleConfiguration.directory!!, moduleConfiguration.fileName!!)
            .catch<List<PodcastWithEpisodes>> { throwable ->
                Logging.error(
                    this,
                    "Setup of Podcast Module failed with settings: directory: ${moduleConfiguration.directory}, filename: ${moduleConfiguration.fileName}",
                    throwable,
                )
            }
            .onEach { podcastsWithEpisodes ->
                withContext(
                    Dispatchers.IO,
                    PodcastModuleFilteredPodcastsPublisher(this@PodcastModule, podcastsWithEpisodes),
                )
            }
            .launchIn(fragmentLifecycleScope)
    }

    // region HELPERS

    private fun imposeCustomTitle(context: Context, title: TextView?) {
        title?.let {
            try {
                // Styling runs only for a title that has text; a null view or empty text is left
                // untouched. Any exception is caught and logged, for example layout params that
                // are not MarginLayoutParams. In that case the size or font may already be applied
                // while the margins stay unchanged.
                if (it.text != null && it.text.isNotEmpty()) {
                    val textFontSize = moduleConfiguration.moduleTitleSize
                    it.setTextSize(textFontSize.toFloat())
                    if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                        LocalFonts().obtain(context, moduleConfiguration.moduleTitleFont, it)
                    }
                    // Top and right margins are read before setMargins so they are kept; only the
                    // left and bottom margins are replaced.
                    val layoutTopMargin: Int =
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    if (it.layoutParams is MarginLayoutParams) {
                        (it.layoutParams as MarginLayoutParams)
                    }
                    if (it.layoutParams is MarginLayoutParams) {
                        (it.layoutParams as MarginLayoutParams)
                    }
                    // The bottom margin is marginBelowTitle converted from dp to px, which sets
                    // the gap between the title and the list below it.
                    val marginTitlePadding: Int =
                        transformation.dpToPx(moduleConfiguration.marginBelowTitle)
                    val currentLayoutParams = it.layoutParams as MarginLayoutParams
                    currentLayoutParams.setMargins(
                        leftModuleMargin(it),
                        layoutTopMargin,
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        marginTitlePadding,
                    )

                    it.layoutParams = currentLayoutParams
                }
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing custom title error podcast module")
            }
        }
    }

    /**
     * An unknown or malformed colour string makes Color.parseColor throw IllegalArgumentException.
     * That exception is caught, so the title keeps its current colour.
     */
    private fun imposeCustomTitleColor(title: TextView?) {
        title?.let {
            try {
                val titleColor: String = moduleConfiguration.moduleTitleColor
                it.setTextColor(Color.parseColor(titleColor))
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $TAG")
            }
        }
    }

    /**
     * Changes only the top margin of the module background; the left, right and bottom margins are
     * copied from its current params. Only NumberFormatException is caught here.
     */
    private fun imposeCustomTopMargin(viewBackgroundModuleLayout: View) {
        try {
            val topMargin = moduleConfiguration.marginAboveTitle
            val param: MarginLayoutParams
            if (viewBackgroundModuleLayout.layoutParams is MarginLayoutParams) {
                param = viewBackgroundModuleLayout.layoutParams as MarginLayoutParams
            }
            val currentTopMarginString = moduleConfiguration.marginAboveTitle
            // marginAboveTitle is converted from dp to px before it is used as the top margin.
            val currentTopMarginInteger: Int =
                transformation.dpToPx(moduleConfiguration.marginAboveTitle)
            val currentLayoutParams =
                viewBackgroundModuleLayout.layoutParams as MarginLayoutParams
            currentLayoutParams.setMargins(
                (viewBackgroundModuleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                    ?: 0,
                currentTopMarginInteger,
                (viewBackgroundModuleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                    ?: 0,
                (viewBackgroundModuleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0,
            )

            viewBackgroundModuleLayout.layoutParams = currentLayoutParams
        } catch (exception: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error podcast module")
        }
    }

    /**
     * Returns the configured leftMargin converted from dp to px. The view's current margins do not
     * affect the result.
     */
    private fun leftModuleMargin(view: View): Int {
        val layout: MarginLayoutParams = view.layoutParams as MarginLayoutParams
        var leftMarginInt = moduleConfiguration.leftMargin
        return transformation.dpToPx(
            moduleConfiguration.leftMargin,
        )
    }

    /**
     * Created in bindViewHolder while still null and reused on later binds, so rebinding keeps the
     * same adapter.
     */
    protected var adapter: AudioUniverseAdapter? = null
    /**
     * Items shown by bindViewHolder. While this is null, the adapter is given a null list.
     */
    var listOfItems: List<AudioUniverseItem>? = null
    /**
     * Must be set before onPlayPodcastModuleClicked runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var audioPlayerManager: AudioPlayerManager

    lateinit var prefs: SharedPreferences
    // endregion

    // region LIVECYCLE

    /**
     * initialize
     *
     * For when the Podcast Module is called to initialize itself.
     */
    override suspend fun initialize() {
        // Without a network at initialization, nothing is loaded and swipe-to-refresh is not
        // requested.
        if (NetworksUtility.isNetworkAvailable()) {
            needsSwipeToRefresh(true)
            getFlowOfPodcasts()
        }
    }
    // /endregion

    override fun onAttach(holder: PodcastModuleViewHolder) {
        // nothing here - PodcastModule doesn't need this
    }

    override fun onDeAttach(holder: PodcastModuleViewHolder) {
        // nothing here - PodcastModule doesn't need this
    }

    // endregion

    // region VIEW

    override fun onMyAudioClick() {
        // Records the tap under the module title before opening the audio queue screen.
        trackingModuleAction(this.moduleConfiguration.moduleTitle)
        navigator.startAudioQueueActivity()
    }

    override fun onPlayPodcastModuleClicked(episode: PodcastEpisode) {
        // Playback starts on the IO dispatcher inside fragmentLifecycleScope, so cancelling that
        // scope also cancels the call. The episode is passed with a null second argument and
        // FrontPage as the tracking source.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.playAudioItem(
                episode,
                null,
                AudioTrackingSource.FrontPage,
                this@PodcastModule.dialogHelper,
            )
        }
    }

    override fun onPodcastClick(podcast: Podcast) {
        trackingModuleAction(this.moduleConfiguration.moduleTitle)
        // Opens the overview screen of the tapped podcast, using its id.
        navigator.startPodcastOverviewActivity(podcastId = podcast.id)
    }

    // endregion

    /** onSwipeToRefresh
     *
     * For when the PodcastModule is called to get new data based on user swiping.
     */
    override fun onSwipeToRefresh() {
        // Update indicator to show Refreshing
        showRefreshing()
        // The refresh indicator shown above is cleared by stopRefreshing at the end of
        // bindViewHolder.
        getFlowOfPodcasts()
    }

    // /endregion

    override fun bindViewHolder(holder: PodcastModuleViewHolder, position: Int) {
        if (adapter == null) {
            adapter = AudioUniverseAdapter(
                glide = Glide.with(holder.constPodcastModule.context),
                moduleConfiguration = moduleConfiguration,
            )
        }
        // The adapter is attached on every bind, because a recycled holder may be bound again.
        holder.podcastRecyclerView.adapter = adapter
        checkTitle.check(this.moduleConfiguration.moduleTitle, holder.tvTitleList)
        val context = holder.view.context
        imposeCustomTitle(context, holder.tvTitleList)
        imposeCustomTopMargin(holder.constPodcastModule)
        imposeCustomTitleColor(holder.tvTitleList)
        // Any row count other than 1 uses a horizontal grid with that many rows; for example,
        // numberOfRows 2 lays the items out in two rows that scroll sideways. GridLayoutManager
        // throws for a span count below 1, so numberOfRows must be at least 1.
        if (moduleConfiguration.numberOfRows != 1) {
            holder.podcastRecyclerView.layoutManager = GridLayoutManager(
                holder.podcastRecyclerView.context,
                moduleConfiguration.numberOfRows,
                RecyclerView.HORIZONTAL,
                false,
            )
        } else {
            holder.podcastRecyclerView.layoutManager = LinearLayoutManager(
                holder.podcastRecyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
        }
        // A null limit shows every item. A limit of 5 with 12 items shows the first 5.
        val currentList =
            moduleConfiguration.limit?.let { listOfItems?.take(it) } ?: listOfItems
        adapter?.submitList(currentList)
        // Ends the refresh indicator started by onSwipeToRefresh, now that the current list has
        // been submitted.
        stopRefreshing()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): PodcastModuleViewHolder {
        return PodcastModuleViewHolder(
            layoutInflater.inflate(
                R.layout.podcast_module_list,
                parent,
                false,
            ),
        ).apply {
            applyRecyclerViewMargin(podcastRecyclerView)
            adapter = AudioUniverseAdapter(
                glide = Glide.with(constPodcastModule.context),
                moduleConfiguration = moduleConfiguration,
            )
            // The podcastLinkClicked flag is reset to false each time a view holder is created,
            // and only the show-all tap sets it to true. apply writes the value asynchronously.
            prefs = constPodcastModule.context.getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("podcastLinkClicked", false).apply()
            // When show-all is disabled, the label is removed from the layout with GONE instead of
            // only being made invisible.
            if (moduleConfiguration.enableShowAllButton) {
                tvPodcastToTAB.apply {
                    setOnClickListener {
                        trackingModuleAction(this@PodcastModule.moduleConfiguration.moduleTitle)
                        prefs.edit().putBoolean("podcastLinkClicked", true).apply()
                    }
                    text = appResources.getString(R.string.kiosk_podcast_card_show_all)
                }
            } else {
                tvPodcastToTAB.visibility = View.GONE
            }
        }
    }

    // endregion

    interface PodcastModuleClicks {
        /**
         * Implementers receive the caller's FragmentManager.
         */
        fun onPodcastTextViewMoreClicked(podcastFragment: FragmentManager)
    }
}
