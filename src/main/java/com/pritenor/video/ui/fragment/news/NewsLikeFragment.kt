/*
 * Shows a pull-to-refresh, pageable list of news "like" entries that starts loading only once the
 * fragment is visible to the user. onViewCreated creates a NewsViewModel for each view and wires
 * refresh and load-more listeners, which run view-model requests on the IO scheduler and handle
 * results on the main thread. setUserVisibleHint and onViewCreated share the
 * isNeedInitRecyclerView flag, so initRefresh runs once both a view exists and the fragment is
 * visible, in whichever order those happen. onDestroyView drops the layout and adapter so the next
 * view builds fresh ones.
 */
package com.pritenor.video.ui.fragment.news

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.viewmodel.NewsViewModel
import com.pritenor.video.ui.adapter.news.NewsLikeAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewsLikeFragment : BaseFragment() {

    private var refreshLayout: KRefreshLayout? = null
    private var newsViewModel: NewsViewModel? = null
    private var newsLikeAdapter: NewsLikeAdapter? = null
    // Set when the fragment becomes visible before its views exist
    private var isNeedInitRecyclerView = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.news_like_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(com.pritenor.video.R.id.refreshLayout)
        newsViewModel = NewsViewModel(context)
        // Each new view gets a new view model, registered as an observer of the fragment's
        // lifecycle.
        lifecycle.addObserver(newsViewModel!!)
        // Covers visibility arriving first: setUserVisibleHint found no layout and left the flag
        // set, so the setup it skipped runs here.
        if (isNeedInitRecyclerView) {
            isNeedInitRecyclerView = false
            initRefresh()
        }
        refreshLayout?.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Until initRefresh has built the adapter, a refresh does nothing.
                if (newsViewModel != null && newsLikeAdapter != null) {
                    newsViewModel!!.loadNewsLikeRefreshData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ newsLikeList ->
                                if (refreshLayout != null && refreshLayout?.getRecyclerView() != null) {
                                    refreshLayout?.refreshComplete()
                                    // The counts reach the adapter even when the item list is
                                    // null; in that case the existing items stay as they are.
                                    val unReadNum: Int = newsLikeList.data.unread_msg_count.toInt()
                                    val totalCount: Int = newsLikeList.data.total_count.toInt()
                                    newsLikeAdapter?.setMessageCounts(unReadNum, totalCount)
                                    if (newsLikeList.data?.data != null) {
                                        newsLikeAdapter?.setNewData(newsLikeList.data.data)
                                    }
                                }
                            }, {
                                // Unlike load-more, a failed refresh shows an error before
                                // stopping the indicator.
                                showLoadError()
                                refreshLayout?.refreshComplete()
                            })
                }
            }

        })

        refreshLayout?.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                if (newsViewModel != null && newsLikeAdapter != null) {
                    newsViewModel!!.loadNewsLikeMoreData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ newsLikeList ->
                                if (refreshLayout != null && refreshLayout?.getRecyclerView() != null) {
                                    refreshLayout?.loadMoreComplete()
                                    // A page with no item list is read as the end of the data, so
                                    // further load-more is turned off.
                                    if (newsLikeList.data?.data != null) {
                                        newsLikeAdapter?.addData(newsLikeList.data.data)
                                    } else {
                                        refreshLayout?.setLoadMoreEnd()
                                    }
                                }
                            }) {
                                // A failed load-more only stops the indicator; no error is shown.
                                refreshLayout?.loadMoreComplete()
                            }
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Read after super has stored it, so it matches isVisibleToUser. Each time the fragment
        // becomes visible with a view, a refresh runs again.
        if (userVisibleHint) {
            if (refreshLayout != null) {
                initRefresh()
            } else {
                // After onDestroyView this path is also taken, so the next onViewCreated rebuilds
                // the list.
                isNeedInitRecyclerView = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view gets its own adapter and layout manager from initRefresh.
        refreshLayout = null
        newsLikeAdapter = null
    }

    private fun initRefresh() {
        // The adapter, empty view and layout manager are built only on the first visible pass of
        // each view; later passes just trigger a new refresh.
        if (newsLikeAdapter == null) {
            // Inflated without a parent, so the layout is handed to the refresh layout to attach.
            val emptyView = LayoutInflater.from(context).inflate(R.layout.news_like_empty, null, false)
            newsLikeAdapter = NewsLikeAdapter(context, mFragmentName)
            // The layout manager is set before the adapter, so the list can lay out items as soon
            // as the adapter is attached.
            refreshLayout?.getRecyclerView()?.layoutManager = LinearLayoutManager(context)
            refreshLayout?.adapter = newsLikeAdapter!!
            refreshLayout?.setEmptyView(emptyView)
            refreshLayout?.setNeedShowAd(true)
            refreshLayout?.autoRefresh()
        } else {
            refreshLayout?.autoRefresh()
        }
    }
}
