package com.pritenor.video.ui.fragment.news

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.service.NewsCountInfo
import com.pritenor.video.service.PollingService
import com.pritenor.video.ui.fragment.TabFragment
import com.trello.rxlifecycle.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * The messages tab: the replies to my comments and the likes of them, a page each, with the
 * unread counts PollingService brings on their tabs. A page seen counts its messages as read.
 */
class NewsFragment : TabFragment() {
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.news_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = arrayOf(getString(R.string.news_tab_comment), getString(R.string.news_tab_like))
        val tabLayout = view.findViewById<TabLayout>(R.id.newsTabLayout)
        viewPager = view.findViewById(R.id.newsViewPager)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment =
                    if (position == 0) NewsCommentFragmentKt.createNewsCommentFragment() else NewsLikeFragmentKt.createNewsLikeFragment()

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markRead(position)
        })
        PollingService.observerPollingUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<NewsCountInfo>(FragmentEvent.DESTROY_VIEW))
                .subscribe({ info ->
                    tabLayout.getTabAt(0)?.text = countTitle(titles[0], info.commentCount)
                    tabLayout.getTabAt(1)?.text = countTitle(titles[1], info.likeCount)
                }, {})
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        markRead(viewPager.currentItem)
    }

    private fun countTitle(title: String, count: Int) =
            if (count == 0) title else getString(R.string.news_tab_count, title, count)

    private fun markRead(position: Int) {
        if (position == 0) PollingService.clearCommentInfo() else PollingService.clearLikeInfo()
    }
}
