/*
 * Supplies the views that the HiltModuleContainer base works with, through overridden getters for
 * the recycler view, the swipe-refresh layout and a loading progress bar. newInstance stores the
 * module, region and parent tab configurations in the arguments. onCreateView inflates the layout
 * and captures its views, and onDestroyView clears them. Between those two calls the getters
 * return live views; outside that window they return null.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class ModuleListFragment : HiltModuleContainer() {

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    companion object Factory {
        fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration>?,
            regionItemConfiguration: RegionItemConfiguration?,
            parentConfiguration: TabbarItemConfiguration,
        ): ModuleListFragment = ModuleListFragment().apply {
            // Code reading these arguments must use these same three keys. Both optional
            // configurations are put into the bundle even when they are null.
            arguments = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration,
                "region_item.configuration.key" to regionItemConfiguration
            )
        }
    }

    override fun getRecyclerView(): RecyclerView? = recyclerView
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? = swipeRefreshLayout

    /**
     * visibility is a View constant such as View.VISIBLE or View.GONE. The call does nothing when
     * no view exists.
     */
    override fun toggleLoadingIndicator(visibility: Int) {
        progressBar?.visibility = visibility
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            LayoutRes.fragmentModuleList,
            container, false)

        progressBar = v.findViewById<View>(IdRes.progressBar) as? ProgressBar

        // The layout must contain a RecyclerView with this id, or the cast yields null and !!
        // throws. setHasFixedSize(true) tells RecyclerView that adapter changes never alter its
        // own size.
        recyclerView = (v.findViewById<View>(IdRes.recyclerView) as? RecyclerView)!!.apply {
            setHasFixedSize(true)
        }

        // The swipe-refresh layout is required in the same way, while the progress bar above may
        // be missing.
        swipeRefreshLayout = (v.findViewById<View>(IdRes.swipeRefreshLayout) as? SwipeRefreshLayout)!!

        return v
    }

    /**
     * Dropping the references lets the old view hierarchy be collected while the fragment instance
     * itself stays alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        swipeRefreshLayout = null
        progressBar = null
    }
}
