/*
 * Turns a list of FullRSS items into pager pages, each shown by an RssContentFragment. The init
 * block fills tabTitles and rssData in step, so index i of both describes page i, and getItem,
 * getCount and getPageTitle read them by position.
 */
package com.velrotor.reader.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.adapters.RegisteringSupportFragmentPagerAdapter
import com.velrotor.reader.base.model.FullRSS

open class RssFragmentAdapter(
    supportFragmentManager: FragmentManager,
    list: List<FullRSS>?,
    private val categories: List<String>?
) : RegisteringSupportFragmentPagerAdapter(supportFragmentManager) {
    private val tabTitles = ArrayList<String>()
    private val rssData : List<List<FullRSS>> = ArrayList()

    init {
        // A null or empty list leaves both lists empty, so the pager has no pages.
        if (list.isNullOrEmpty().not()) {
            if (hasCategoryTabs()) {
                groupByCategory(list!!, categories!!)
            } else {
                tabTitles.add("")
                (rssData as ArrayList<List<FullRSS>>).add(list!!)
            }
        }
    }

    private fun groupByCategory(
        list: List<FullRSS?>?,
        categories: List<String?>
    ) {
        categories.forEach { category ->
            val categoryRssItems = ArrayList<FullRSS?>()
            list?.forEach { item ->
                if (category ==item?.group) {
                    categoryRssItems.add(item)
                }
            }
            // Categories with no matching item get no page, so there may be fewer pages than
            // categories.
            if (categoryRssItems.isNotEmpty()) {
                tabTitles.add(category ?: "")
                (rssData as ArrayList<List<FullRSS?>?>).add(categoryRssItems)
            }
        }
    }

    private fun hasCategoryTabs(): Boolean {
        // Tabs need the resource flag and more than one category; with a single category, every
        // item goes on one page.
        return Application.vR.getBoolean(R.bool.show_rss_tab_with_categories)
                && (categories != null && categories.size > 1)
    }

    override fun getItem(position: Int): Fragment = RssContentFragment.newInstance(rssData[position])

    override fun getCount() = rssData.size

    override fun getPageTitle(position: Int): CharSequence = tabTitles[position].takeIf { hasCategoryTabs() } ?: Application.vR.getString(R.string.rss)
}
