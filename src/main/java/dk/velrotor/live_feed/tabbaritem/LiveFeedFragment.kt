/*
 * Shows a live feed, fetched from a URL passed in the fragment's arguments, as pages in a
 * ViewPager backed by an adapter that uses the child fragment manager. onCreateView inflates the
 * layout and shows the progress bar. It then starts an IO coroutine that collects the view model's
 * flow and switches to the Main dispatcher for each emitted list. A non-empty list fills the
 * adapter, and the tabs are shown only when there is more than one page; an empty list just ends
 * loading and hides the tabs.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.BaseFragment
import dk.velrotor.live_feed.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveFeedFragment : BaseFragment() {
    private lateinit var appbar: MaterialToolbar

    private lateinit var liveFeedViewModel: LiveFeedViewModel
    private lateinit var viewPager: ViewPager
    private var pagerAdapter: CategoryPagerAdapter? = null

    companion object {
        /**
         * The URL goes under the same key that onCreateView reads back; if the two keys differ,
         * url is null and nothing loads.
         */
        fun newInstance(url: String): LiveFeedFragment =
            LiveFeedFragment().apply {
                arguments = bundleOf(
                    "com.velrotor.reader.url.livefeed" to url
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.live_feed_fragment, container, false)
        val mProgressBar = view.findViewById<ProgressBar>(R.id.livefeed_pd)

        val mTabLayout = view.findViewById<TabLayout>(R.id.livefeed_tab_layout)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.appbar)
        viewPager = view.findViewById(R.id.live_feed_view_pager)

        appbar = view.findViewById(R.id.appbar)

        pagerAdapter = childFragmentManager.let {
            CategoryPagerAdapter(it)
        }
        val url = arguments?.getString("com.velrotor.reader.url.livefeed")

        mProgressBar.visibility = View.VISIBLE

        viewPager.adapter = pagerAdapter
        toolbar.title = resources.getString(R.string.live_feed)

        liveFeedViewModel = ViewModelProvider(this).get(LiveFeedViewModel::class.java)

        // The coroutine runs in the fragment's lifecycleScope, so collection is cancelled with the
        // fragment, and every view change is made inside withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.IO) {
            // With no URL argument nothing is collected, so the progress bar stays visible.
            if (url != null) {
                val flow = liveFeedViewModel.getRssItems(url)
                flow.collect { items ->
                    withContext(Dispatchers.Main) {
                        if (items.isNotEmpty()) {
                            mProgressBar.visibility = View.GONE
                            pagerAdapter?.setItems(items)

                            pagerAdapter?.count?.let {
                                // For example, a count of 3 shows the tab strip linked to the
                                // pager, while a count of 1 hides it.
                                if (it > 1) {
                                    mTabLayout.visibility = View.VISIBLE
                                    mTabLayout.setupWithViewPager(viewPager)
                                } else {
                                    appbar.invalidate()
                                    mTabLayout.visibility = View.GONE
                                }
                            }
                        } else {
                            // An empty list, which the view model also emits when the fetch fails,
                            // still hides the progress bar and tabs.
                            mProgressBar.visibility = View.GONE
                            appbar.invalidate()
                            mTabLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }
        return view

    }

}
