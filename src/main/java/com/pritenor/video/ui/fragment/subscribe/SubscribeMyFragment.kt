/*
 * Shows the user's own subscriptions in a pull-to-refresh list that pages 20 items at a time
 * through SubscribeViewModel. onViewCreated creates the view model, registers it as a lifecycle
 * observer and wires the refresh and load-more listeners. Each listener subscribes on the IO
 * scheduler, receives results on the main thread and is unsubscribed when the view is destroyed.
 * Refresh results go to the adapter as header items and load-more results as footer items. Back
 * navigation posts a TabSwitchEvent before popping.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.SubscribeList
import com.pritenor.video.data.models.jsondata.SubscribePageData
import com.pritenor.video.data.viewmodel.SubscribeViewModel
import com.pritenor.video.events.TabSwitchEvent
import com.pritenor.video.ui.adapter.subscribe.SubscribeMyAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.subscribe_my_fragment.*
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 自己订阅的内容
 */
class SubscribeMyFragment : BaseFragment() {

	private lateinit var subscribeViewModel: SubscribeViewModel
	private lateinit var subscribeMyAdapter: SubscribeMyAdapter

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.subscribe_my_fragment, container, false)
	}
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		simpleTitleBar.visibility = View.GONE
		simpleTitleBar.backLayout!!.onClick {
			onBack()
		}
		subscribeViewModel = SubscribeViewModel(context)
		lifecycle.addObserver(subscribeViewModel)
		subscribeViewModel.pageSize = 20
		// The refresh and load-more lambdas use subscribeMyAdapter, which is only assigned further
		// down, so they must not fire before that assignment.
		refreshLayout.setOnRefreshListener {
			subscribeViewModel.loadMyRefreshData().compose(bindUntilEvent<SubscribeList>(FragmentEvent.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				{
					// Skips UI work if the fragment was detached before the result arrived.
					if (isAdded) {
						refreshLayout.finishRefresh()
						// A null or empty first page clears the adapter instead of leaving stale
						// rows.
						if (it.data.page_data != null && it.data.page_data.isNotEmpty()) {
							subscribeMyAdapter.addHeaderItems(it.data.page_data as ArrayList<SubscribePageData>)
						} else {
							subscribeMyAdapter.clearData()
						}
					}
				},
				{
					if (isAdded) {
						// The refresh indicator is stopped on failure too, so the list does not
						// stay stuck refreshing.
						showLoadError()
						refreshLayout.finishRefresh()
					}
				}
			)
		}
		refreshLayout.setOnLoadMoreListener {
			subscribeViewModel.loadMyMoreData().compose(bindUntilEvent<SubscribeList>(FragmentEvent.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				{
					if (isAdded) {
						refreshLayout.finishLoadMore()
						if (it.data.page_data != null && it.data.page_data.isNotEmpty()) {
							subscribeMyAdapter.addFooterItems(it.data.page_data as ArrayList<SubscribePageData>)
						} else {
							// An empty page ends paging, so no further load-more is requested.
							refreshLayout.finishLoadMoreWithNoMoreData()
						}
					}
				},
				{
					if (isAdded) {
						showLoadError()
						refreshLayout.finishLoadMore()
					}
				}
			)
		}
		val emptyLayout = LayoutInflater.from(context).inflate(R.layout.subscribe_black_item, null, false)
		// Assigned before autoRefresh below, which triggers the refresh callback that uses this
		// field.
		subscribeMyAdapter = SubscribeMyAdapter(context, mFragmentName)
		refreshLayout.setNeedShowAd(true)
		refreshLayout.enableLoadMore = true
		refreshLayout.setAdapter(subscribeMyAdapter)
		refreshLayout.setEmptyView(emptyLayout)
		// Starts the first load through the refresh listener set above.
		refreshLayout.autoRefresh()
	}

	private fun onBack() {
		postEvent(TabSwitchEvent(""))
		pop()
	}

	/**
	 * Sends the system back key through the same tab-switch event as the title bar's back button.
	 */
	override fun onBackPressedSupport(): Boolean {
		onBack()
		return super.onBackPressedSupport()
	}

}
