/*
 * Shows suggested subscriptions in a pull-to-refresh list that loads on open and on each pull, and
 * shows an update button for seven seconds after a subscribe event. RefreshListener fetches the
 * data through SubscribeViewModel on an IO thread and fills the adapter on the main thread.
 * Refresh starts and subscribe events both clear the adapter's mHaveNoData flag and redraw from
 * position 0. Pressing the update button hides it and posts a SubscribeTopRefreshEvent.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.viewmodel.SubscribeViewModel
import com.pritenor.video.events.SubscribeChangeOther
import com.pritenor.video.events.SubscribeSuggestDoSubscribeEvents
import com.pritenor.video.events.SubscribeTopRefreshEvent
import com.pritenor.video.ui.adapter.subscribe.SubscribeSuggestAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent

import kotlinx.android.synthetic.main.subscribe_suggest_fragment.*

import org.jetbrains.anko.onClick

import rx.functions.Action1
import rx.schedulers.Schedulers

class SubscribeSuggestFragment : BaseFragment() {

	private val businessRepository: BusinessRepository by injector.instance()
	private val userAccountManager: UserAccountManager by injector.instance()

	private lateinit var subscribeViewModel: SubscribeViewModel;

	private lateinit var subscribeSuggestAdapter: SubscribeSuggestAdapter

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.subscribe_suggest_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A new view model is made each time the view is created, and it is registered with the
		// fragment lifecycle.
		subscribeViewModel = SubscribeViewModel(context)
		lifecycle.addObserver(subscribeViewModel)

		refreshLayout.setOnRefreshListener(RefreshListener(this))
		subscribeSuggestAdapter = SubscribeSuggestAdapter(context, mFragmentName)
		refreshLayout.setAdapter(subscribeSuggestAdapter)
		refreshLayout.setNeedShowAd(true)
		refreshLayout.setEnableLoadMore(false)
		refreshLayout.setEnableAutoLoadmore(false)
		// autoRefresh sets off RefreshListener.onRefresh, so the first load goes through the same
		// path as a manual pull.
		refreshLayout.autoRefresh()

		subscribeSuggestUpdate.onClick {
			subscribeSuggestUpdate.visibility = View.GONE
			postEvent(SubscribeTopRefreshEvent(""))
		}
	}

	@Subscribe
	fun onSubscribeChangeOther(events: SubscribeChangeOther) {
	}

	@Subscribe
	fun onSubscribeSuggestDoSubscribeEvents(events: SubscribeSuggestDoSubscribeEvents) {
		subscribeSuggestUpdate.visibility = View.VISIBLE
		// The list is redrawn only if the empty state was on, so repeated events do not rebuild it
		// each time.
		if (subscribeSuggestAdapter.mHaveNoData) {
			subscribeSuggestAdapter.mHaveNoData = false;
			subscribeSuggestAdapter.flexNotifyDataSetChanged(0)
		}
		// The view is read with ?. because it may be null if the view is destroyed before the
		// seven seconds pass.
		subscribeSuggestUpdate.postDelayed({
			subscribeSuggestUpdate?.visibility = View.GONE
		}, 7_000L)

	}

	/**
	 * Keeps a reference to the fragment so it can reach its private view model, adapter and
	 * layout.
	 */
	private class RefreshListener(val fragment: SubscribeSuggestFragment) : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
		override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
			// bindUntilEvent ends the request when the view is destroyed.
			fragment.subscribeViewModel.loadSuggestRefreshData()
					.compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
					.subscribeOn(Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe({
						// The callbacks can arrive after the fragment is detached, so they touch
						// the views only while it is added.
						if (fragment.isAdded) {
							fragment.refreshLayout.finishRefresh()
							// A null or empty result leaves the previous items in place.
							if (it.data.data != null && !it.data.data.isEmpty()) {
								fragment.subscribeSuggestAdapter.setData(it.data.data)
							}
						}
					}, {
						if (fragment.isAdded) {
							fragment.showLoadError()
							fragment.refreshLayout.finishRefresh()
						}
					})
			// This runs right after the request starts, before any result comes back, so each
			// refresh first clears the empty state.
			fragment.subscribeSuggestAdapter.mHaveNoData = false
			fragment.subscribeSuggestAdapter.flexNotifyDataSetChanged(0)
		}

		// Applies the adapter's empty-state flag and refreshes the list.
		class HaveNoDataListener(private val refreshListener: RefreshListener) : Action1<Boolean> {

			override fun call(haveNoData: Boolean) {
				refreshListener.fragment.subscribeSuggestAdapter.mHaveNoData = haveNoData
				refreshListener.fragment.subscribeSuggestAdapter.flexNotifyDataSetChanged(0)
			}
		}
	}
}
