/*
 * Lists FullRSS entries in a RecyclerView and, when one is tapped, passes it to a LiveFeedHelper
 * together with every entry of the same category. newInstance stores the list in the arguments
 * under "items", and onCreateView reads it back. onCreateView then picks a two-column staggered
 * grid on tablets or a vertical list otherwise, and submits the list to a LiveFeedAdapter with
 * this fragment as the click listener. The live_feed_should_validate resource decides whether a
 * tap validates the item inside a lifecycleScope coroutine or opens it directly.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import dk.velrotor.live_feed.BoolRes
import dk.velrotor.live_feed.IdRes
import dk.velrotor.live_feed.LayoutRes
import dk.velrotor.live_feed.LiveFeedHelper
import kotlinx.coroutines.launch

class LiveFeedContentFragment : LiveFeedBaseFragment(), LiveFeedAdapter.OnItemClickListener {

    /**
     * Must be assigned before the first tap, because onItemSelected passes it to each new
     * LiveFeedHelper.
     */
    lateinit var authenticateManager: AuthenticateManager

    lateinit var navigator: Navigator

    /**
     * Filled in onCreateView from the arguments; until then it is empty and a tap collects no
     * same-category entries.
     */
    private var items = emptyList<FullRSS>()
    /**
     * One list is reused across taps: it is cleared at the start of each tap and then handed to
     * the helper, so it only ever holds the latest tap's category.
     */
    private val sameCategoryItems = mutableListOf<FullRSS>()

    private lateinit var liveFeedHelper: LiveFeedHelper

    /**
     * Example: entries with categories A, B, A and a tap on the third give a list of the first and
     * third, in their original order, including the tapped entry itself.
     */
    override fun onItemSelected(position: Int, item: FullRSS) {
        sameCategoryItems.clear()
        if (items.isNotEmpty()) {
            items.forEach {
                if (it.category == item.category) {
                    sameCategoryItems.add(it)
                }
            }
        }
        // A new helper is built on every tap, with no interaction listener.
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)

        if (ContextHolder.getInstance().appResources.getBoolean(BoolRes.live_feed_should_validate)) {
            // Runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
            // destroyed.
            lifecycleScope.launch {
                liveFeedHelper.validateLiveFeedItem(item, position, false, "RSS Menu", sameCategoryItems)
            }
        } else
            liveFeedHelper.openLiveFeedItem(item, position, false, false, "RSS Menu", sameCategoryItems)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View
    {
        val view = inflater.inflate(LayoutRes.fragment_live_feed_content, container, false)
        val recyclerView = view.findViewById<RecyclerView>(IdRes.live_feed_recycler)

        // Relies on the fragment having been built through newInstance; without arguments the !!
        // throws.
        items = arguments!!.getSerializable("items") as List<FullRSS>

        val adapter = LiveFeedAdapter(this)
        recyclerView?.adapter = adapter

        if (appResources.isTablet) {
            // The second argument 1 is StaggeredGridLayoutManager.VERTICAL, so the two columns
            // scroll vertically.
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2, 1)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }
        adapter.submitList(items)

        return view
    }

    companion object {
        /**
         * Takes an ArrayList because putSerializable needs a Serializable value.
         */
        fun newInstance(rssItems: ArrayList<FullRSS>) = LiveFeedContentFragment().apply {
            arguments = Bundle().apply {
                putSerializable("items", rssItems)
            }
        }
    }
}
