/*
 * Shows the subscribed-video feed in a refresh layout that supports both pull-to-refresh and
 * paging, using an InlineRecyclerView tagged "subscribe" and a SubscribeViewModel registered with
 * the lifecycle. Refresh results go to the adapter through addHeaderItems, and load-more pages go
 * through addFooterItems. Both requests run on the io scheduler, deliver on the main thread and
 * are dropped after DESTROY_VIEW or when the fragment is no longer added. The result is broadcast
 * on the bus as SubscribeVideoLoadedEvent or SubscribeVideoEmptyEvent. A
 * SubscribeVideoScrollEvents bus event resets the recycler's position and starts a new refresh.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeVideo
import com.pritenor.video.data.viewmodel.SubscribeViewModel
import com.pritenor.video.events.SubscribeVideoEmptyEvent
import com.pritenor.video.events.SubscribeVideoLoadedEvent
import com.pritenor.video.events.SubscribeVideoScrollEvents
import com.pritenor.video.ui.adapter.subscribe.SubscribeVideoAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.widget.InlineRecyclerView
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.subscribe_video_fragment.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SubscribeVideoFragment : BaseFragment() {


    private lateinit var subscribeVideoAdapter: SubscribeVideoAdapter
    private lateinit var subscribeViewModel: SubscribeViewModel
    /**
     * The refresh listener and the scroll-event handler both read this lateinit field, so it must
     * be assigned before either of them runs.
     */
    private lateinit var inlineRecyclerView: InlineRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscribe_video_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subscribeViewModel = SubscribeViewModel(context)
        lifecycle.addObserver(subscribeViewModel)

        refreshLayout.setOnRefreshListener {
            // This runs at the start of every refresh, including the first one from autoRefresh,
            // before the request is made.
            inlineRecyclerView.onResume()
            subscribeViewModel.loadRefreshData()
                     .compose(bindUntilEvent<SubscribeVideo>(FragmentEvent.DESTROY_VIEW))
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe({ data: SubscribeVideo ->

                         if (isAdded) {
                             refreshLayout.finishRefresh()
                             // A missing or empty list clears the adapter instead of keeping stale
                             // rows, then posts SubscribeVideoEmptyEvent. For example, a refresh
                             // that returns zero videos leaves the adapter with no items.
                             if (data.data != null && data.data.data != null && !data.data.data.isEmpty()) {
                                 subscribeVideoAdapter.addHeaderItems(data.data.data)
                                 postEvent(SubscribeVideoLoadedEvent(""))
                             } else {
                                     subscribeVideoAdapter.clearData()
                                     postEvent(SubscribeVideoEmptyEvent(""))
                             }
                         }
                     }, { e: Throwable ->

                         if (isAdded) {
                             showLoadError()
                             refreshLayout.finishRefresh()
                         }
                     })
        }


        refreshLayout.setOnLoadMoreListener {
            subscribeViewModel.loadMoreData()
                     .compose(bindUntilEvent<SubscribeVideo>(FragmentEvent.DESTROY_VIEW))
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe({ data: SubscribeVideo ->

                         if (isAdded) {
                             refreshLayout.finishLoadMore()
                             // When data.data is null, only finishLoadMore runs: no rows are
                             // added, no event is posted and the no-more-data state is left as it
                             // was.
                             if (data.data != null) {
                               if (data.data != null && data.data.data != null && !data.data.data.isEmpty()) {
                                   // A non-empty page is appended, and the no-more-data state is
                                   // reset so that paging can continue after an earlier empty
                                   // page.
                                   subscribeVideoAdapter.addFooterItems(data.data.data)
                                   refreshLayout.resetNoMoreData()
                               } else {
                                   // An empty page marks the end of paging and also posts
                                   // SubscribeVideoEmptyEvent, the same event the refresh path
                                   // posts for an empty feed.
                                   refreshLayout.finishLoadMoreWithNoMoreData()
                                   postEvent(SubscribeVideoEmptyEvent(""))
                               }
                           }
                         }
                     }, { e: Throwable ->

                         if (isAdded) {
                             showLoadError()
                             refreshLayout.finishLoadMore()
                         }
                     })
        }

        // The recycler is built in code and handed to refreshLayout below. It must exist before
        // autoRefresh, because the refresh listener calls onResume on it.
        inlineRecyclerView = InlineRecyclerView(context)
        inlineRecyclerView.updateRecyclerIdentity("subscribe")
        subscribeVideoAdapter = SubscribeVideoAdapter(context, mFragmentName)
        // Inflated without a parent; refreshLayout attaches it through setEmptyView.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.subscribe_video_empty, null, false)
        refreshLayout.setRecyclerView(inlineRecyclerView)
        refreshLayout.setAdapter(subscribeVideoAdapter)
        refreshLayout.setEmptyView(emptyView)
        refreshLayout.setNeedShowAd(true)
        refreshLayout.autoRefresh()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @Subscribe
    fun onSubscribeVideoScollEvents(events: SubscribeVideoScrollEvents) {
        // The first visible position is reset to 0 and the recycler is resumed before autoRefresh;
        // the refresh listener then calls onResume once more when it runs.
        inlineRecyclerView.setFirstVisibleItemPosition(0)
        inlineRecyclerView.onResume()
        refreshLayout.autoRefresh()
    }
}
