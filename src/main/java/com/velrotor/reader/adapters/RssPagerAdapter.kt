/*
 * Gives a fragment pager one RssDetailFragment per feed entry, in list order, and uses each
 * entry's category as the tab title; an empty list yields zero pages.
 */
package com.velrotor.reader.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.fragments.RssDetailFragment

class RssPagerAdapter(fm: FragmentManager,rssList:List<FullRSS>) : RegisteringFragmentStatePagerAdapter(fm) {
    private val rssItems = rssList
    override fun getCount() = rssItems.size

    override fun getItem(position: Int): Fragment = RssDetailFragment.newInstance(rssItems[position])

    override fun getPageTitle(position: Int): CharSequence = rssItems[position].category
}
