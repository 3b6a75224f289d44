package com.velrotor.reader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.tracking.SpreadTrackerHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.view.HackyViewPager

/**
 * Reads a downloaded issue page by page (two pages side by side in landscape, the front page
 * alone), from the page images the download stored. Opens the pages and sections overviews and
 * the articles list, and a tapped page's first article in the article reader.
 */
class SpreadActivity : Hilt_SpreadActivity() {

    lateinit var catalog: Catalog
        private set
    var spreads: List<Spread> = emptyList()
        private set
    private lateinit var pager: HackyViewPager
    private var visiblePosition = -1
    private var pageShownAt = 0L
    private val sections by lazy { SectionsOverviewActivity.sectionsOf(DatabaseHelper.getInstance().getArticles(catalog, null)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = catalogFrom(intent)
        if (catalog == null) {
            Toast.makeText(this, R.string.unable_to_open, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.catalog = catalog
        setContentView(R.layout.activity_spread)
        findViewById<TextView>(R.id.spread_title).text = catalog.formattedTitle
        spreads = spreadsOf(catalog.customer, catalog.catalog, catalog.pages, Screen.isLandscape())
        pager = findViewById(R.id.spread_pager)
        // After a rotation the spreads differ: the pager keeps no state (neither its position nor its
        // fragments), the page comes from showPage below, and the restored spread fragments go.
        pager.isSaveEnabled = false
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.filterIsInstance<SpreadPageFragment>().forEach { remove(it) }
        }.commitNow()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onSpreadVisible(position)
        })
        pager.adapter = SpreadPagerAdapter(supportFragmentManager, spreads)
        showPage(savedInstanceState?.getInt(EXTRA_PAGE) ?: intent.getIntExtra(EXTRA_PAGE, 1))
        // The pager makes its fragments when it is laid out: the first one is told after that
        pager.post { onSpreadVisible(pager.currentItem) }

        findViewById<View>(R.id.spread_pages_button).setOnClickListener {
            startActivityForResult(
                Intent(this, PagesOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog)
                    .putExtra(EXTRA_PAGE, currentPage), REQUEST_PAGE
            )
        }
        findViewById<View>(R.id.spread_sections_button).setOnClickListener {
            startActivityForResult(Intent(this, SectionsOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog), REQUEST_PAGE)
        }
        findViewById<View>(R.id.spread_articles_button).setOnClickListener {
            startActivity(
                Intent(this, ArticlesActivity::class.java).putExtra("extra_customer", catalog.customer)
                    .putExtra("extra_catalog_id", catalog.catalogId)
            )
        }
        if (savedInstanceState == null) {
            SpreadTrackerHelper.getInstance(catalog).trackPublicationOpening(intent.getStringExtra("publication_tracking_source"))
        }
    }

    /** The first page of the spread in view. */
    val currentPage: Int
        get() = spreads.getOrNull(pager.currentItem)?.leftPage ?: 1

    /** Shows the spread that holds [page] (1-based; pages out of range show the nearest spread). */
    fun showPage(page: Int) {
        pager.setCurrentItem(positionOfPage(spreads, page), false)
    }

    private fun onSpreadVisible(position: Int) {
        if (position == visiblePosition) return
        spreadFragment(visiblePosition)?.onVisibilityChanged(false)
        trackPage(visiblePosition, shown = false)
        visiblePosition = position
        spreadFragment(position)?.onVisibilityChanged(true)
        trackPage(position, shown = true)
    }

    /** Reports the first page of the spread at [position] as shown, or as left with the time it was shown. */
    private fun trackPage(position: Int, shown: Boolean) {
        val page = spreads.getOrNull(position)?.leftPage ?: return
        val section = sections.lastOrNull { it.page <= page }
        if (shown) {
            pageShownAt = SystemClock.elapsedRealtime()
            TrackingUtilities.trackPage(catalog, section, page)
        } else {
            TrackingUtilities.trackPageClosed(catalog, section, page, SystemClock.elapsedRealtime() - pageShownAt)
        }
    }

    private fun spreadFragment(position: Int): AbstractSpreadFragment? {
        val id = spreads.getOrNull(position)?.hashCode() ?: return null
        return supportFragmentManager.fragments.filterIsInstance<AbstractSpreadFragment>().firstOrNull { it.getItemId() == id }
    }

    /** Opens the first article of [page] in the article reader; a page without articles stays. */
    fun onPageTapped(page: Int) {
        val article = DatabaseHelper.getInstance().getArticles(catalog, null).firstOrNull { it.page == page } ?: return
        startActivity(
            Intent().setClassName(this, Navigator.ARTICLE_ACTIVITY)
                .putExtra("extra_customer", catalog.customer)
                .putExtra("extra_folder", catalog.folderId.toString())
                .putExtra("extra_catalog_id", catalog.catalogId)
                .putExtra("extra_article_ref", article.refID)
                .putExtra("tracking_source", "Spread")
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PAGE && resultCode == Activity.RESULT_OK && data != null) {
            showPage(data.getIntExtra(EXTRA_PAGE, currentPage))
        }
    }

    /**
     * Brought to the front by another open: its page of this issue is shown, or another stored issue
     * opens anew in a reader that reports to whoever this one reports to.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val next = catalogFrom(intent) ?: return
        if (next.customer == catalog.customer && next.catalog == catalog.catalog) {
            showPage(intent.getIntExtra(EXTRA_PAGE, currentPage))
        } else {
            finish()
            startActivity(Intent(intent).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::pager.isInitialized) outState.putInt(EXTRA_PAGE, currentPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && ::catalog.isInitialized) {
            trackPage(visiblePosition, shown = false)
            SpreadTrackerHelper.getInstance(catalog).trackPublicationClosed()
        }
    }

    private class SpreadPagerAdapter(fm: FragmentManager, private val spreads: List<Spread>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = spreads.size

        override fun getItem(position: Int): Fragment = SpreadPageFragment.newInstance(spreads[position])
    }

    /** One spread: its page images side by side; a tap on a page opens that page's first article. */
    class SpreadPageFragment : AbstractSpreadFragment() {

        private val spread: Spread
            get() = requireArguments().getParcelable(EXTRA_SPREAD)!!

        override fun getItemId(): Int = spread.hashCode()

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) Logging.debug(this, "Showing pages ${spread.leftPage}-${spread.rightPage}")
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.spread_page_fragment, container, false)
            showPage(view.findViewById(R.id.spread_left_page), spread.leftPage)
            showPage(view.findViewById(R.id.spread_right_page), spread.rightPage)
            return view
        }

        private fun showPage(imageView: ImageView, page: Int) {
            if (page <= 0) {
                imageView.visibility = View.GONE
                return
            }
            imageView.tag = page
            val file = Storage.getInstance().getFile(DownloadManager.pageFileName(spread.customer, spread.catalog, page))
            Glide.with(this).load(file).into(imageView)
            imageView.setOnClickListener { (activity as? SpreadActivity)?.onPageTapped(page) }
        }

        companion object {
            private const val EXTRA_SPREAD = "extra_spread"

            fun newInstance(spread: Spread) =
                SpreadPageFragment().apply { arguments = Bundle().apply { putParcelable(EXTRA_SPREAD, spread) } }
        }
    }

    companion object {
        const val EXTRA_CATALOG = "com.velrotor.reader.catalog"
        const val EXTRA_PROVISIONAL = "com.velrotor.reader.provisional"
        const val EXTRA_PAGE = "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START"
        const val EXTRA_SEARCH_RESULT_SET = "com.velrotor.reader.search_result_set"
        const val REQUEST_PAGE = 1

        @JvmStatic
        fun open(activity: Activity, catalog: Catalog, page: Int, searchResultSet: SearchResultSet?) {
            activity.startActivity(intent(activity, catalog, page).putExtra(EXTRA_SEARCH_RESULT_SET, searchResultSet))
        }

        @JvmStatic
        fun openSpread(activity: Activity, catalog: Catalog, page: Int, searchResultSet: SearchResultSet?) =
            open(activity, catalog, page, searchResultSet)

        @JvmStatic
        fun openForResult(activity: Activity, catalog: Catalog, provisional: ProvisionalItem?, page: Int, requestCode: Int) {
            val intent = intent(activity, catalog, page)
            if (provisional != null) intent.putExtra(EXTRA_PROVISIONAL, provisional as java.io.Serializable)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startForResult(activity: Activity, catalog: Catalog, provisional: ProvisionalItem?, page: Int, requestCode: Int) =
            openForResult(activity, catalog, provisional, page, requestCode)

        private fun intent(activity: Activity, catalog: Catalog, page: Int): Intent =
            Intent(activity, SpreadActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra(EXTRA_CATALOG, catalog)
                .putExtra(EXTRA_PAGE, page)

        /**
         * The issue an intent names: the stored state of its catalog extra, or the catalog of its
         * extra_customer and extra_catalog_id; null when neither is stored.
         */
        @JvmStatic
        fun catalogFrom(intent: Intent): Catalog? {
            val extra = intent.getSerializableExtra(EXTRA_CATALOG) as? Catalog
            val customer = extra?.customer ?: intent.getStringExtra("extra_customer") ?: return null
            val id = extra?.catalog ?: intent.getIntExtra("extra_catalog_id", -1)
            return DatabaseHelper.getInstance().getCatalog(customer, id) ?: extra
        }

        /**
         * The spreads of an issue of [pages] pages: one page each in portrait; in landscape the
         * front page alone, then facing pairs (2-3, 4-5, ...), the last page alone when it has no
         * partner. A spread's missing right page is 0.
         */
        @JvmStatic
        fun spreadsOf(customer: String, catalog: Int, pages: Int, landscape: Boolean): List<Spread> {
            if (!landscape) return (1..pages).map { Spread(customer, catalog, it, 0) }
            val spreads = ArrayList<Spread>()
            if (pages >= 1) spreads.add(Spread(customer, catalog, 1, 0))
            var left = 2
            while (left <= pages) {
                spreads.add(Spread(customer, catalog, left, if (left + 1 <= pages) left + 1 else 0))
                left += 2
            }
            return spreads
        }

        /** The position of the spread showing [page]; pages out of range give the first or last spread. */
        @JvmStatic
        fun positionOfPage(spreads: List<Spread>, page: Int): Int {
            val position = spreads.indexOfFirst { it.leftPage == page || it.rightPage == page }
            return when {
                position >= 0 -> position
                spreads.isNotEmpty() && page > spreads.last().leftPage -> spreads.size - 1
                else -> 0
            }
        }
    }
}
