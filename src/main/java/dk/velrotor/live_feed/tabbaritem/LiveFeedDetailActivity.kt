/*
 * Pages through FullRSS entries passed in the intent, one page per entry through RssPagerAdapter,
 * starting at the saved position or the clicked one. When a page is selected that differs from
 * lastPosition, a LiveFeedHelper validates or opens that entry. The helper reports back through
 * onItemOpened, which tracks the entry and records it as lastPosition. Tracking also runs in
 * onStart and on screen-on broadcasts, and the stopped flag set in onStop and onStart keeps these
 * two from overlapping. Toolbar buttons share the current entry's url and title, and move a
 * "zoomText" preference in steps of 5 that never drops below minZoom.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.live_feed.BoolRes
import dk.velrotor.live_feed.DimenRes
import dk.velrotor.live_feed.DrawableRes
import dk.velrotor.live_feed.IdRes
import dk.velrotor.live_feed.LayoutRes
import dk.velrotor.live_feed.LiveFeedHelper
import kotlinx.coroutines.launch

class LiveFeedDetailActivity : BaseKtActivity(), LiveFeedHelper.InteractionListener {

    private var screenReceiver: BroadcastReceiver? = null
    /**
     * Read by the screen-on receiver to skip tracking while the activity is stopped.
     */
    private var stopped = false
    /**
     * Current page index, restored from saved state or the intent extra and updated on each page
     * selection; shareRss reads it.
     */
    var positionCurrent: Int? = null
    /**
     * Index last reported through onItemOpened; -1 means none yet, so the first selected page
     * always reaches the helper.
     */
    private var lastPosition = -1
    private var mRssList: ArrayList<FullRSS>? = null
    private var pagerAdapter: RssPagerAdapter? = null
    /**
     * Lowest zoomText value ever stored; ensureMinZoom and the zoom-out button clamp to it.
     */
    private val minZoom = 110

    private val rssListKey = "extra_rss_list"
    private val positionKey = "extra_position"

    private var savedInstanceState: Bundle? = null

    /**
     * Taken from the intent extra, which defaults to the live_feed_should_validate resource.
     */
    var shouldValidate = false
    
    private lateinit var liveFeedHelper: LiveFeedHelper

    /**
     * Lets the anonymous page listener pass the activity as listener, where a plain this would
     * refer to the listener object.
     */
    private val listener: LiveFeedHelper.InteractionListener = this

    lateinit var prefs: SharedPreferences

    lateinit var mPager : ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        setContentView(LayoutRes.activity_live_feed_detail)

        val toolbar: Toolbar = findViewById(IdRes.toolbar_actionbar)
        toolbar.setNavigationIcon(DrawableRes.ic_navigation_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val zoomOut = toolbar.findViewById<ImageView>(IdRes.zoom_out)
        val share = toolbar.findViewById<ImageView>(IdRes.share)
        val zoomIn = toolbar.findViewById<ImageView>(IdRes.zoom_in)

        prefs = getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)

        // Example: when the key is absent it reads 0, so 110 is stored before any button can
        // change it.
        ensureMinZoom()

        setZoomOutListener(zoomOut)
        setZoomInListener(zoomIn)
        if (share != null) {
            share.setOnClickListener {
                shareRss()
            }

            // When sharing is disabled the button is hidden, but its click listener stays set.
            if (!ContextHolder.getInstance().appResources.getBoolean(BoolRes.live_feed_share_enabled)) share.visibility = View.GONE
        }

        screenReceiver = getScreenOnOffReceiver()
        // Null when the extra is absent, in which case no pager adapter is created.
        mRssList = this.intent.getSerializableExtra(rssListKey) as ArrayList<FullRSS>?

        positionCurrent = savedInstanceState?.takeIf { it.containsKey(positionKey) }?.getInt(positionKey)
                ?: intent.getIntExtra("position_livefeed_clicked", 0)
        shouldValidate = intent.getBooleanExtra("livefeed_should_validate", ContextHolder.getInstance().appResources.getBoolean(BoolRes.live_feed_should_validate))

        mPager = findViewById(IdRes.rss_pager)

        // Both flags must be set for the page margin and side padding to apply.
        if (ContextHolder.getInstance().appResources.getBoolean(BoolRes.rss_pager_margin_enabled)
                && ContextHolder.getInstance().appResources.getBoolean(BoolRes.rss_pager_padding_enabled)) {
            mPager.pageMargin = appResources.getDimension(DimenRes.rss_pager_page_margin).toInt()
            mPager.clipToPadding = false
            // sets the padding between the current and next item
            val paddingValue = appResources.getDimension(DimenRes.rss_pager_padding).toInt()
            mPager.setPadding(paddingValue, 0, paddingValue, 0)
        }

        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(pos: Int) {

                // The helper only runs for a page other than the last one reported opened.
                if (lastPosition != pos) {
                    // Built with the activity as listener so that onItemOpened is called back.
                    liveFeedHelper = LiveFeedHelper(listener, authenticateManager)
                    val item = mRssList?.get(pos)

                    if (shouldValidate) {

                        lifecycleScope.launch {
                            // Both !! hold when the page exists, since the adapter was built from
                            // mRssList.
                            liveFeedHelper.validateLiveFeedItem(item!!, pos, false, "RSS", mRssList!!, true)
                        }

                    } else {
                        liveFeedHelper.openLiveFeedItem(item!!, pos, false, false, "RSS", mRssList!!, true)
                    }
                }

                // Updated even when the helper call was skipped.
                positionCurrent = pos
            }
        }
        )

        pagerAdapter = mRssList?.let { RssPagerAdapter(supportFragmentManager, it) }

        mPager.adapter = pagerAdapter
        mPager.setCurrentItem(positionCurrent!!, true)

        val screenOnOffreceiverfilter = IntentFilter()
        screenOnOffreceiverfilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenOnOffreceiverfilter.addAction(Intent.ACTION_SCREEN_ON)

        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        registerReceiver(screenReceiver, screenOnOffreceiverfilter)

        if (!ContextHolder.getInstance().appResources.getBoolean(BoolRes.live_feed_rotation_enabled)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Called by the helper once an entry is opened; records the index so that reselecting the same
     * page skips the helper.
     */
    override fun onItemOpened(position: Int) {
        trackRss(position)
        lastPosition = position
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    fun getScreenOnOffReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                // Turning the screen on while the activity is stopped is counted by onStart alone.
                if (intent.action == Intent.ACTION_SCREEN_ON && !stopped) {
                    // Tracks whatever page the pager currently shows.
                    trackRss(mPager.currentItem)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        TrackingUtilities.trackScreenOpening("RSS")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, so recreation returns to this page rather than the intent's
        // position.
        outState.putInt(positionKey, mPager.currentItem)
    }

    override fun onUserInteraction() {
        // Safe call: nothing happens when no engagement handler exists.
        TrackingUtilities.getEngagementDurationHandler()?.resetEngagementTimer()
    }

    private fun trackRss(position: Int) {
        // Throws if the list extra was absent or the position is out of range.
        val fullRSS = mRssList!![position]
        TrackingUtilities.trackRSS(fullRSS)
    }

    override fun onStart() {
        super.onStart()
        // Cleared before tracking so that later screen-on broadcasts count again; this also tracks
        // the first start after onCreate.
        stopped = false
        trackRss(mPager.currentItem)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    private fun shareRss() {
        // The whole entry at positionCurrent is used; its url becomes the shared text and its
        // title the shared title.
        val detailsUrl = mRssList!![positionCurrent!!]
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_TEXT, detailsUrl.url)
        i.putExtra(Intent.EXTRA_TITLE, detailsUrl.title)
        i.type = "text/plain"
        // Passing null shows the system chooser with no custom title.
        startActivity(Intent.createChooser(i, null))
    }

    private fun ensureMinZoom() {
        if (prefs.getInt("zoomText", 0) < minZoom) {
            prefs.edit().putInt("zoomText", minZoom).apply()
        }
    }

    private fun setZoomOutListener(view: ImageView?) {
        view?.setOnClickListener {
            val zoomTextInt = prefs.getInt("zoomText", 0)
            // Example: 120 becomes 115, and 112 becomes 110 because it is clamped to minZoom.
            prefs.edit().putInt("zoomText", maxOf(zoomTextInt - 5, minZoom)).apply()
        }
    }

    private fun setZoomInListener(view: ImageView?) {
        view?.setOnClickListener {
            val zoomTextInt = prefs.getInt("zoomText", 0)
            // Example: 110 becomes 115; no upper clamp is applied.
            prefs.edit().putInt("zoomText", zoomTextInt + 5).apply()
        }
    }

    companion object
}
