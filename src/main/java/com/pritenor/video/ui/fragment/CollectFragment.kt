/*
 * Shows a refreshable, paged list of collected items with a back button. onViewCreated builds
 * everything in initLayoutView: a CollectListViewModel registered on the fragment lifecycle,
 * pull-to-refresh and load-more listeners that fetch pages on an IO thread and apply them on the
 * main thread, and a CollectAdapter with an empty view. Both streams are bound to DESTROY_VIEW,
 * and every callback also checks isAdded before touching views. autoRefresh at the end starts the
 * first load, so the adapter must already be assigned by then.
 */
package com.pritenor.video.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.CollectList
import com.pritenor.video.data.viewmodel.CollectListViewModel
import com.pritenor.video.ui.adapter.CollectAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.collect_fragment.*
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CollectFragment : BaseFragment() {
    private lateinit var collectAdapter: CollectAdapter
    /**
     * Built anew on each view creation with the fragment's context and added as a lifecycle
     * observer, so it receives the fragment's lifecycle events.
     */
    private lateinit var collectListViewModel: CollectListViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.collect_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayoutView()
    }

    private fun initLayoutView() {
        collectListViewModel = CollectListViewModel(context)
        lifecycle.addObserver(collectListViewModel)
        // backLayout is asserted non-null once the title bar exists; if simpleTitleBar is null the
        // whole call is skipped.
        simpleTitleBar?.backLayout!!.onClick {
            pop()
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // bindUntilEvent ends the subscription at DESTROY_VIEW, so a response arriving
                // after the view is torn down never reaches refreshLayout.
                collectListViewModel.loadRefreshData()
                    .compose<CollectList>(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { data ->
                            if (isAdded) {
                                // Refreshed results go through addHeaderItems, and the list is
                                // scrolled back to the top so they are visible.
                                refreshLayout.recyclerView.scrollToPosition(0)
                                if (data.data != null) {
                                    if (data.data?.page_data != null) {
                                        collectAdapter.addHeaderItems(data.data?.page_data!!)
                                    }
                                }
                                // Runs whether or not page_data was present, so the refresh
                                // indicator stops on every successful response.
                                refreshLayout.finishRefresh()
                            }
                        },
                        { error ->
                            if (isAdded) {
                                showLoadError()
                                refreshLayout.finishRefresh()
                            }
                        }
                    )
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // Uses the same threading and DESTROY_VIEW binding as refresh, but the page is
                // added through addFooterItems.
                collectListViewModel.loadMoreData()
                    .compose(
                        bindUntilEvent(
                            FragmentEvent.DESTROY_VIEW
                        )
                    )
                    .subscribeOn(
                        Schedulers.io()
                    )
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(
                        { data ->
                            if (isAdded && data.data != null) {
                                // A null or empty page_data, such as [], marks the end of the data
                                // so further load-more gestures stop; a non-empty page is added
                                // and the no-more-data flag is cleared again.
                                if (data.data?.page_data.isNullOrEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                } else {
                                    collectAdapter.addFooterItems(data.data?.page_data!!)
                                    refreshLayout.resetNoMoreData()
                                }
                                refreshLayout.finishLoadMore()
                            }
                        },
                        { error ->
                            if (isAdded) {
                                showLoadError()
                                refreshLayout.finishLoadMore()
                            }
                        }
                    )
            }
        })
        // Inflated without a parent, so it appears only through refreshLayout.emptyView.
        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.collect_black_item, null, false)
        collectAdapter = CollectAdapter(context, "collect", mFragmentName)
        refreshLayout.setAdapter(collectAdapter)
        refreshLayout.emptyView = emptyView
        refreshLayout.setNeedShowAd(false)
        // Fires onRefresh for the first page; it must come after collectAdapter is assigned,
        // because the refresh callback reads that lateinit field.
        refreshLayout.autoRefresh()
    }

}
