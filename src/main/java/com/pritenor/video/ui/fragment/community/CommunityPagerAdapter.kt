/*
 * Serves one list fragment per entry in titles, passing it the page's title and the author.
 * FragmentPagerAdapter calls getItem only for pages its manager does not already hold, and each
 * call builds a new fragment.
 */
package com.pritenor.video.ui.fragment.community

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.pritenor.video.data.models.jsondata.common.CommonAuthor

/**
 * The author page's two lists: the latest videos (page 0) and the top ones (page 1).
 */
class CommunityPagerAdapter(val author: CommonAuthor, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val titles = arrayOf("\u6700\u65b0", "\u6700\u70ed")

    override fun getItem(position: Int): Fragment = createCommunityListFragment(titles[position], author)

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
