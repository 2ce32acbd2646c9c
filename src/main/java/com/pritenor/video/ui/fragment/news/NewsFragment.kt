/*
 * Shows the sign-in prompt or the two message pages, depending on account state, and checks again
 * whenever the account changes. Unread counts come from PollingService and are written into the
 * tab titles. Selecting a page, or this tab becoming visible, clears that page's count in
 * PollingService.
 */
package com.pritenor.video.ui.fragment.news

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.account.UserAccountUpdateListener
import com.pritenor.video.service.NewsCountInfo
import com.pritenor.video.service.PollingService
import com.pritenor.video.ui.fragment.TabFragment
import com.trello.rxlifecycle.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * The messages tab: the replies to my comments and the likes of them, a page each, with the
 * unread counts PollingService brings on their tabs. A page seen counts its messages as read.
 * The messages are the signed-in user's: until someone signs in, the tab asks to sign in.
 */
class NewsFragment : TabFragment() {
    private val accountManager: UserAccountManager by instance()
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Kept in a field so that the same listener object can be removed in onDestroyView.
     */
    private val accountListener = object : UserAccountUpdateListener {
        override fun onUserAccountUpdated(accountInfo: AccountInfo?) = showPages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.news_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = arrayOf(getString(R.string.news_tab_comment), getString(R.string.news_tab_like))
        tabLayout = view.findViewById(R.id.newsTabLayout)
        viewPager = view.findViewById(R.id.newsViewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markRead(position)
        })
        view.findViewById<View>(R.id.newsLogin).setOnClickListener { activity?.let { accountManager.login(it) } }
        accountManager.addAccountUpdateListener(accountListener)
        showPages()
        // observeOn comes first, so the titles are written on the main thread; the subscription
        // ends with the view and ignores errors. When there is no tab at an index, getTabAt
        // returns null and that title update is skipped.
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
        // Also marks as read the page already showing when the tab is revisited, where no page
        // change happens.
        markRead(viewPager.currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountManager.removeAccountUpdateListener(accountListener)
    }

    /** The two pages once someone is signed in; until then the sign-in prompt. */
    private fun showPages() {
        // The prompt's visibility follows every call, but the pages are attached only once. After
        // a later sign-out the prompt shows again while the pager keeps its adapter.
        val signedIn = accountManager.isLogin()
        view?.findViewById<View>(R.id.newsLogin)?.visibility = if (signedIn) View.GONE else View.VISIBLE
        if (!signedIn || viewPager.adapter != null) return
        // Position 0 is the comment list and any other position the like list; setupWithViewPager
        // then builds the tabs from getPageTitle.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment =
                    if (position == 0) NewsCommentFragmentKt.createNewsCommentFragment() else NewsLikeFragmentKt.createNewsLikeFragment()

            override fun getCount() = 2

            override fun getPageTitle(position: Int) =
                    getString(if (position == 0) R.string.news_tab_comment else R.string.news_tab_like)
        }
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * A zero count shows the plain title. Otherwise news_tab_count formats the title and the
     * count, for example the title with 3.
     */
    private fun countTitle(title: String, count: Int) =
            if (count == 0) title else getString(R.string.news_tab_count, title, count)

    private fun markRead(position: Int) {
        // Position 0 clears the comment count; any other position clears the like count.
        if (position == 0) PollingService.clearCommentInfo() else PollingService.clearLikeInfo()
    }
}
