/*
 * Turns a list of feed items into pager pages, each a LiveFeedContentFragment over a list of
 * items. setItems is the only way to fill it: it rebuilds the distinct category names, then adds
 * either an "All" page followed by one page per category, or a single untitled page with every
 * item, and then notifies the pager. titles and categoryItems stay parallel, so entry i of one
 * belongs to entry i of the other.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.R

class CategoryPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val items: MutableList<FullRSS> = ArrayList()
    private val titles: MutableList<String> = ArrayList()
    private val categoryItems: MutableList<List<FullRSS>> = ArrayList()
    private val categoryNames: MutableList<String> = ArrayList()

    private fun addCategoryPages(allItems: List<FullRSS>, categoryNames: List<String>) {
        val resource: AppResources = ContextHolder.getInstance().appResources
        val allString: String = resource.getString(R.string.live_feed_all)

        titles.add(allString)
        categoryItems.add(ArrayList(allItems))

        for (categoryName: String in categoryNames) {
            val itemsInCategory: MutableList<FullRSS> = ArrayList()
            for (rssItem: FullRSS in allItems) {
                if (categoryName == rssItem.category) {
                    itemsInCategory.add(rssItem)
                }
            }
            // A category with no matching items gets no page, and its title is skipped too, so the
            // two lists keep the same length.
            if (itemsInCategory.isNotEmpty()) {
                titles.add(categoryName)
                categoryItems.add(itemsInCategory)
            }
        }
    }

    private fun useCategories(): Boolean {
        // Example: items in categories A, A, B give two names, so with the flag on there are three
        // pages: All (3 items), A (2), B (1). Items that share one category fall back to a single
        // page.
        return ContextHolder.getInstance().appResources.getBoolean(R.bool.live_feed_use_categories) && categoryNames.size > 1
    }

    /**
     * items, categoryNames, titles and categoryItems are all cleared, so each call replaces the
     * earlier pages.
     */
    fun setItems(newliveNewsList: List<FullRSS>) {
        items.clear()
        categoryNames.clear()
        titles.clear()
        categoryItems.clear()
        items.addAll(newliveNewsList)
        if (items.size > 0) {
            for (rssItem: FullRSS in items) {
                if (!categoryNames.contains(rssItem.category)) {
                    categoryNames.add(rssItem.category)
                }
            }
        }

        if (useCategories()) {
            addCategoryPages(items, categoryNames)
        } else {
            // Empty input still takes this branch and yields one page, so getCount returns 1 with
            // an empty list behind it.
            titles.add("")
            categoryItems.add(ArrayList(items))
        }

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return categoryItems.size
    }

    override fun getItem(position: Int): Fragment {
        // The cast holds because every entry added to categoryItems is created as an ArrayList.
        return LiveFeedContentFragment.newInstance(categoryItems[position] as ArrayList<FullRSS>)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
