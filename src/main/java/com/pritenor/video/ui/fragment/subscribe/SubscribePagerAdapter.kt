/*
 * Serves two pages, as many as titles has. Position 0 builds the my-subscriptions list and every
 * other position the top list. FragmentPagerAdapter calls getItem only when its manager lacks that
 * page.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * The subscription manager's pages: my subscriptions, then suggested authors.
 */
class SubscribePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val titles = arrayOf("\u6211\u7684\u8ba2\u9605", "\u63a8\u8350")

    override fun getItem(position: Int): Fragment =
            if (position == 0) SubscribeMyFragmentKt.createSubscribeMyFragment() else SubscribeTopFragmentKt.createSubscribeTopFragment()

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
