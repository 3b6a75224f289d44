/*
 * Shows RSS items in a horizontally scrolling list inside a module and keeps them current in two
 * ways: a direct fetch through LiveFeedRepository on initialize and on swipe-to-refresh, and a
 * periodic LiveFeedWorker that runs while the module is attached. Fetched lists go into feedItems,
 * whose observer (registered in bindViewHolder) filters them by the configured category and
 * submits them to the adapter. Each state change of the scheduled work re-reads FeedHolder and
 * submits through the same filter. The adapter is assigned only in bindViewHolder, so both
 * observers rely on a bind having happened before they fire. Item clicks either validate the user
 * or open the item.
 */
package dk.velrotor.live_feed

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.rss.FeedHolder
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.live_feed.job.LiveFeedWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
    Live feed is a RSS Feed viewer, using the well known RecyclerView Pattern
 */
open class LiveFeedModule(
        private val navigator: Navigator
) : VLModule<LiveFeedViewHolder, LiveFeedModuleConfiguration>(), LiveFeedAdapter.OnItemClickListener {

    companion object {
        /**
         * Read once, when the companion is initialized, from app resources; initialize uses it
         * only when it exceeds 5.
         */
        private val defaultRefreshInterval = ContextHolder.getInstance().appResources.getInteger(R.integer.defaultRefreshInterval).toLong()
    }

    lateinit var context: Context
    /**
     * Assigned in onItemClick before validateItem or openLiveFeedItem can use it.
     */
    private lateinit var liveFeedHelper: LiveFeedHelper

    private lateinit var adapter: LiveFeedAdapter
    /**
     * Non-null from scheduleWorker until cancelWorker, so at most one request is enqueued per
     * attach.
     */
    private var workRequest: PeriodicWorkRequest? = null
    /**
     * Kept so cancelWorker can detach the observer that observeWorkInfo registered.
     */
    private var workInfoLiveData: LiveData<*>? = null
    lateinit var authenticateManager: AuthenticateManager

    override var viewType = 3

    /**
     * Posted by getLiveFeedItems; the click paths read its value with !!, so a click needs a
     * completed fetch first.
     */
    private val feedItems = MutableLiveData<List<FullRSS>>()

    private val transformationUnitDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle: CheckModuleTitle = CheckModuleTitle()
    private val tag = LiveFeedModule::class.java.simpleName

    /**
     * Minutes between worker runs; stays 5 unless initialize raises it.
     */
    private var refreshInterval = 5L

    /**
     * Observe for worker updates
     */
    private fun observeWorkInfo() {
        Log.d("WORKER_RSS_FEED", "LiveFeedWorker listener is ready")
        // Without a scheduled request nothing is observed.
        workRequest?.let { periodicWorkRequest ->
            WorkManager.getInstance(ContextHolder.getInstance().context)
                    .getWorkInfoByIdLiveData(periodicWorkRequest.id)
                    .also { workInfoLiveData = it }
                    .observe(fragmentLifecycleOwner) { workInfo ->
                        val listOfFullRSS: MutableList<FullRSS> = mutableListOf()
                        // Snapshots FeedHolder into a new list, so later changes to the holder do
                        // not alter what is filtered here.
                        listOfFullRSS.addAll(FeedHolder.getItems())

                        // An empty holder leaves the adapter's current list untouched.
                        if (listOfFullRSS.isNotEmpty()) {
                            showRefreshing()
                            Log.d("WORKER_RSS_FEED", "LiveFeedWorker prepare to update. List size ${FeedHolder.getItems().size}")
                            // A null workInfo skips the submit but the refresh indicator is still
                            // shown and hidden.
                            workInfo?.let {
                                Log.d(tag, "LiveFeedWorker New data is was fetch and submit the list")
                                filterAndSubmit(listOfFullRSS, adapter)
                            }
                            stopRefreshing()
                        }
                    }
        }
    }

    /**
     * A null or empty category submits everything; otherwise items are kept when their category
     * matches ignoring case, e.g. category "sport" keeps items tagged "Sport" or "SPORT" and drops
     * all others.
     */
    private fun filterAndSubmit(listFullRSS: List<FullRSS>, adapter: LiveFeedAdapter) {
        if (moduleConfiguration.category.isNullOrEmpty()) {
            adapter.submitList(listFullRSS)
        } else {
            val list = mutableListOf<FullRSS>()
            for (item in listFullRSS) {
                if (item.category.equals(moduleConfiguration.category, true)) {
                    list.add(item)
                }
            }
            adapter.submitList(list)
        }
    }

    private fun validateItem(item: FullRSS, position: Int) {
        // Resource default, replaced by the configuration value whenever that value is set.
        var openExternal = ContextHolder.getInstance().appResources.getBoolean(R.bool.openItemsExternally)
        if (moduleConfiguration.openItemsExternally != null) {
            openExternal = moduleConfiguration.openItemsExternally!!
        }
        // Launched in fragmentLifecycleScope so the work is bound to the fragment lifecycle.
        fragmentLifecycleScope.launch {
            liveFeedHelper.validateLiveFeedItem(item, position, openExternal, "RSS Frontpage", feedItems.value!!)
        }
    }

    private fun cancelWorker() {
        try {
            // Observer removal comes first so an emission from the cancelled work cannot reach the
            // adapter.
            workInfoLiveData?.removeObservers(fragmentLifecycleOwner)
            workInfoLiveData = null
            if (workRequest != null) {
                WorkManager.getInstance(ContextHolder.getInstance().context).cancelWorkById(workRequest!!.id)
            }
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker successfully deDeAttach")
            // Clearing FeedHolder and nulling workRequest lets the next onAttach schedule a fresh
            // request with no stale items.
            FeedHolder.clearItems()
            workRequest = null
        } catch (e: Exception) {
            Log.d("WORKER_RSS_FEED", "LiveFeedWorker  failed to deDeAttach")
        }
    }

    /**
     * Only styles a title that has text: applies size, an optional font, a left margin from
     * leftMargin and a bottom margin from marginBelowTitle (both dp converted to px), keeping the
     * existing top and right margins. Any exception, such as non-margin layout params, is logged
     * and the title keeps its prior styling.
     */
    private fun imposeCustomTitle(currentContext: Context, title: TextView?) {
        try {
            if (!title?.text.isNullOrEmpty()) {
                moduleConfiguration.moduleTitleSize
                title?.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                val fontFamily = moduleConfiguration.moduleTitleFont

                if (!fontFamily.isNullOrEmpty()) {
                    LocalFonts().obtain(currentContext, fontFamily, title)
                }

                val topMargin = (title?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val rightMargin = (title?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                val marginBelowTitle = transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)

                (title?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        leftModuleMargin(title), topMargin, rightMargin, marginBelowTitle)

                // Reassigning layoutParams makes the view pick up the changed margins.
                title?.layoutParams = (title?.layoutParams as ViewGroup.MarginLayoutParams)
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error live feed model")
        }
    }

    private fun imposeCustomTitleColor(title: TextView?) {
        try {
            // An invalid or missing color string throws and is only logged, leaving the current
            // text color.
            title?.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    /**
     * Replaces only the container's top margin with marginAboveTitle in px and keeps left, right
     * and bottom. Only NumberFormatException is caught; other exceptions reach bindViewHolder.
     */
    private fun imposeCustomTopMargin(container: View) {
        try {
            var topMargin = moduleConfiguration.marginAboveTitle
            topMargin = (container.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: topMargin

            (container.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                            ?: 0,
                    transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle),
                    (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                            ?: 0,
                    (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                            ?: 0)

            container.layoutParams = (container.layoutParams as ViewGroup.MarginLayoutParams)
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error live feed module")
        }
    }

    /**
     * Result is moduleConfiguration.leftMargin converted from dp to px; the cast throws for views
     * without margin params.
     */
    private fun leftModuleMargin(view: View): Int {
        val layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        moduleConfiguration.leftMargin
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    private fun scheduleWorker() {
        val data = Data.Builder()
        data.putString("URL_LIVE_FEED_SELECTED", moduleConfiguration.rssUrl)

        if (workRequest == null) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // WorkManager raises periods under 15 minutes to 15 and clamps the flex into the
            // period, so refreshInterval 5 gives a 15-minute period with a 10-minute flex, and 20
            // gives a 20-minute period with a 20-minute flex.
            workRequest = PeriodicWorkRequest.Builder(LiveFeedWorker::class.java, refreshInterval, TimeUnit.MINUTES, refreshInterval * 2, TimeUnit.MINUTES)
                    .setInputData(data.build())
                    .setInitialDelay(1, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
            Log.d("WORKER_RSS_FEED", "Create the rssWorker LiveFeedWorker")

            WorkManager.getInstance(ContextHolder.getInstance().context)
                    .enqueue(workRequest!!)

            Log.d("WORKER_RSS_FEED", "LiveFeedWorker add the worker into WorkManager")
        }
    }

    /**
     * A null rssUrl just hides the refresh indicator without fetching.
     */
    private suspend fun getLiveFeedItems() {
        val rssUrl = moduleConfiguration.rssUrl
        val liveFeedRepository = LiveFeedRepository()
        if (rssUrl == null) {
            stopRefreshing()
            return
        }
        // postValue hands the list to the main thread, so this may run off it; the feedItems
        // observer then filters and submits.
        feedItems.postValue(liveFeedRepository.getLiveFeedItems(rssUrl))
        stopRefreshing()
        Logging.debug(this, "called livefeed")

        // contentReady is signalled only when the module is not visible.
        if (!isVisible()) {
            contentReady()
        }
    }

    /**
     * Scheduling must precede observing, since observeWorkInfo does nothing while workRequest is
     * null.
     */
    override fun onAttach(holder: LiveFeedViewHolder) {
        scheduleWorker()
        observeWorkInfo()
    }

    override fun onDeAttach(holder: LiveFeedViewHolder) {
        cancelWorker()
    }

    override fun onItemClick(item: FullRSS, position: Int) {
        trackingModuleAction(moduleConfiguration.moduleTitle)
        // A new helper is built on every click.
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)
        val localUtility = ContextHolder

        var shouldValidateUser = localUtility.getInstance().appResources.getBoolean(R.bool.shouldValidateUser)

        // A non-null configured value always wins over the resource default.
        if (moduleConfiguration.shouldValidateUser != null) {
            if (moduleConfiguration.shouldValidateUser != shouldValidateUser) {
                shouldValidateUser = moduleConfiguration.shouldValidateUser!!
            }
        }

        // Validation runs instead of opening directly and ends the click handling.
        if (shouldValidateUser) {
            validateItem(item, position)
            return
        }

        var openExternal = localUtility.getInstance().appResources.getBoolean(R.bool.openItemsExternally)
        if (moduleConfiguration?.openItemsExternally != null) {
            openExternal = moduleConfiguration?.openItemsExternally!!
        }

        liveFeedHelper.openLiveFeedItem(item, position, openExternal, false, "RSS Frontpage", feedItems.value!!)
    }

    /**
     * Order matters: refreshInterval is read when scheduleWorker builds a request, so a value set
     * here applies only to requests built afterwards.
     */
    override suspend fun initialize() {
        val localUtility = ContextHolder.getInstance()

        val setUnUsedFall: Boolean = localUtility.appResources.getBoolean(R.bool.unusedFlag)

        // For example a resource value of 30 gives 30-minute runs, while 3 leaves the default 5.
        if (defaultRefreshInterval > 5) {
            refreshInterval = defaultRefreshInterval
        }

        needsSwipeToRefresh(true)
        getLiveFeedItems()
    }

    override fun onSwipeToRefresh() {
        showRefreshing()
        Logging.debug(this, "show refresh LiveFeed teaser")
        // Launched on the main dispatcher; getLiveFeedItems hides the indicator that
        // showRefreshing displayed.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getLiveFeedItems()
        }
    }

    override fun bindViewHolder(holder: LiveFeedViewHolder, position: Int) {
        // A new adapter on each bind; the worker observer reads the adapter property when it
        // fires, so it uses the latest one.
        adapter = LiveFeedAdapter(this, moduleConfiguration)

        holder.recyclerView.adapter = adapter

        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.tvTitleList)
        imposeCustomTitle(holder.view.context, holder.tvTitleList)
        imposeCustomTopMargin(holder.container)
        imposeCustomTitleColor(holder.tvTitleList)
        // Any value other than 1 gives a horizontal grid with that many rows, e.g. 2 yields two
        // rows side by side; GridLayoutManager rejects values below 1.
        if (moduleConfiguration.numberOfRows != 1) {
            holder.recyclerView.layoutManager = GridLayoutManager(holder.recyclerView.context, moduleConfiguration.numberOfRows, RecyclerView.HORIZONTAL, false)
        } else {
            holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, RecyclerView.HORIZONTAL, false)
        }

        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error LiveFeed module")
            }
        }

        // Clearing first keeps repeated binds from stacking observers; null or empty lists are
        // ignored so earlier content stays.
        feedItems.removeObservers(fragmentLifecycleOwner)
        feedItems.observe(fragmentLifecycleOwner, { list ->
            if (!list.isNullOrEmpty()) {
                filterAndSubmit(list.toList(), adapter)
            }
        })
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): LiveFeedViewHolder {
        val view = layoutInflater.inflate(R.layout.live_feed_module, parent, false)
        context = parent.context

        val viewHolder = LiveFeedViewHolder(view)
        (viewHolder.recyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 4
        applyRecyclerViewMargin(viewHolder.recyclerView)

        val rightItemOffest = transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
        // Snap offset uses the module's left margin in px so snapped items line up with the title.
        val snapHelper = VLModuleSnapHelper(rightItemOffest)
        snapHelper.attachToRecyclerView(viewHolder.recyclerView)

        return viewHolder
    }
}
