/*
 * Pages through a fixed list of feed items, one LiveFeedDetailFragment per item, each titled by
 * its category. The single-argument FragmentStatePagerAdapter constructor keeps the
 * setUserVisibleHint calls that LiveFeedDetailFragment uses to mark items read.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.model.FullRSS

class RssPagerAdapter(fm: FragmentManager, rssList: List<FullRSS>) : FragmentStatePagerAdapter(fm) {
    private val rssItems: List<FullRSS>

    init {
        rssItems = rssList
    }

    override fun getCount(): Int = rssItems.size

    override fun getItem(position: Int): Fragment {
        return LiveFeedDetailFragment.newInstance(rssItems[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return rssItems[position].category
    }
}
