/*
 * Shows a refreshable, paged list of news comments with a reply panel that starts hidden.
 * onViewCreated embeds the reply fragment and wires the refresh and load-more listeners. Those
 * listeners fetch pages from NewsViewModel on an IO thread and hand the results to the adapter on
 * the main thread. The adapter is only built in initViewData once the fragment is visible:
 * setUserVisibleHint runs it at once if a view exists, or sets a flag that onViewCreated checks. A
 * CommentJumpEvent or reply result carrying this fragment's name toggles the reply panel.
 */
package com.pritenor.video.ui.fragment.news

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.data.viewmodel.NewsViewModel
import com.pritenor.video.events.CommentJumpEvent
import com.pritenor.video.ui.adapter.news.NewsCommentAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.fragment.comment.CommentReplyFragment
import com.pritenor.video.ui.fragment.comment.createCommentReplyFragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle.FragmentEvent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewsCommentFragment : BaseFragment() {

    /**
     * Created again for each view in onViewCreated. The listeners skip loading while it or the
     * adapter is null.
     */
    private var newsViewModel: NewsViewModel? = null

    private var refreshLayout: KRefreshLayout? = null

    private var newsCommentAdapter: NewsCommentAdapter? = null

    /**
     * Set when the fragment became visible before its view existed. onViewCreated clears it and
     * runs the deferred setup.
     */
    private var isNeedInitRecyclerView = false
    /**
     * Assigned in onViewCreated, so a CommentJumpEvent handled before then would hit an
     * uninitialized lateinit property.
     */
    private lateinit var commentReplyFragment: CommentReplyFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.news_comment_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tagging the reply fragment with this fragment's name lets the result and event handlers
        // ignore traffic meant for other lists.
        commentReplyFragment = createCommentReplyFragment(false, mFragmentName)
        loadRootFragment(R.id.videoCommentWriteLayout, commentReplyFragment)
        showHideFragment(this, commentReplyFragment)

        // The subscription ends at DESTROY_VIEW so it never touches a dead view. Errors are
        // swallowed by the empty handler.
        commentReplyFragment.observeReplyResult()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe({ result ->
                    if (result.fragmentName == mFragmentName) {
                        showHideFragment(this, commentReplyFragment)
                    }
                }, {})
        refreshLayout = view.findViewById<KRefreshLayout>(com.pritenor.video.R.id.refreshLayout)

        newsViewModel = NewsViewModel(this.context)

        lifecycle.addObserver(newsViewModel!!)
        // The deferred setup must run after refreshLayout is assigned, because initViewData works
        // entirely through it.
        if(isNeedInitRecyclerView) {
            isNeedInitRecyclerView = false
            initViewData()
        }
        // 刷新监听
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                if (newsViewModel != null && newsCommentAdapter != null) {
                    newsViewModel!!.loadRefreshData().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // The request can finish after onDestroyView has nulled refreshLayout. In
                        // that case the result is dropped.
                        if (refreshLayout != null && refreshLayout?.getRecyclerView() != null) {
                            refreshLayout?.refreshComplete()
                            // The counts arrive as strings. For example, "3" and "40" become
                            // setReplyCount(3, 40).
                            val unreadCount = Integer.parseInt(it.data.unread_msg_count)
                            val totalCount = Integer.parseInt(it.data.total_count)
                            newsCommentAdapter?.setReplyCount(unreadCount, totalCount)
                            // A null list keeps the rows already shown.
                            if (it.data?.data != null) {
                                newsCommentAdapter?.refreshData(it.data.data)
                            }
                        }

                    }, {
                        showLoadError()
                        refreshLayout?.refreshComplete()
                    })
                }
            }
        })
        //加载更多监听
        refreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                if (newsViewModel != null && newsCommentAdapter != null) {
                    newsViewModel!!.loadMoreData().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        if (refreshLayout != null && refreshLayout?.getRecyclerView() != null) {
                            refreshLayout?.loadMoreComplete()
                            // A null page marks the end of the list, so setLoadMoreEnd stops
                            // further paging.
                            if (it.data?.data != null) {
                                newsCommentAdapter?.appendData(it.data.data)
                            } else {
                                refreshLayout?.setLoadMoreEnd()
                            }
                        }
                    }, {
                        // A failed page only stops the spinner. Unlike a failed refresh, it shows
                        // no error.
                        refreshLayout?.loadMoreComplete()
                    })
                }
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view gets its own adapter and layout manager from initViewData.
        refreshLayout = null
        newsCommentAdapter = null
    }

    /**
     * This can be called before the view exists, which is why it falls back to the deferred flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if(refreshLayout!=null) {
                initViewData()
            }else{
                isNeedInitRecyclerView = true
            }
        }
    }


    private fun initViewData() {
        // Setup runs once per view; later calls reuse the existing adapter.
        if (newsCommentAdapter == null) {
            // Inflated without a parent because refreshLayout attaches it as the empty view.
            val emptyView = LayoutInflater.from(context).inflate(R.layout.news_comment_empty, null, false)
            newsCommentAdapter = NewsCommentAdapter(context, mFragmentName)
            refreshLayout?.recyclerView?.layoutManager = LinearLayoutManager(context)
            refreshLayout?.setAdapter(newsCommentAdapter!!)
            refreshLayout?.setEmptyView(emptyView)
            refreshLayout?.setNeedShowAd(true)
            // autoRefresh fires the onRefresh listener, which loads the first page. Both branches
            // reload each time the tab becomes visible.
            refreshLayout?.autoRefresh()
        } else {
            refreshLayout?.autoRefresh()
        }
    }


    /**
     * Only events whose fragmentName matches this instance open the reply panel.
     */
    @Subscribe
    fun onCommentListDoComment(events: CommentJumpEvent) {
        if (events.fragmentName != mFragmentName) {
            return
        }
        showHideFragment(commentReplyFragment)
        // The target ids are set before switching the panel to publish mode, so the reply goes to
        // this comment.
        commentReplyFragment.updateCommentId(events.videoId, events.commentId, events.userId)
        commentReplyFragment.updateToPublish()
    }
}
