/*
 * Shows a pull-to-refresh list of subscription suggestions, backed by a SubscribeViewModel that is
 * registered with this fragment's lifecycle. Each refresh can come from the user, from autoRefresh
 * at setup or from a SubscribeChangeOther bus event. It fetches suggestions on the io scheduler
 * and hands non-empty results to the adapter's header on the main thread. A
 * SubscribeSuggestDoSubscribeEvents bus event shows the subscribeSuggestUpdate button for seven
 * seconds, and tapping it posts SubscribeTopRefreshEvent and pops the parent fragment.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggest
import com.pritenor.video.data.viewmodel.SubscribeViewModel
import com.pritenor.video.events.SubscribeChangeOther
import com.pritenor.video.events.SubscribeSuggestDoSubscribeEvents
import com.pritenor.video.events.SubscribeTopRefreshEvent
import com.pritenor.video.ui.adapter.subscribe.SubscribeTopAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.subscribe_top_fragment.*
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SubscribeTopFragment : BaseFragment() {

    private lateinit var subscribeTopAdapter: SubscribeTopAdapter
    private lateinit var subscribeViewModel: SubscribeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscribe_top_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new view model is built each time the view is created, so a recreated view gets a
        // fresh instance registered again below.
        subscribeViewModel = SubscribeViewModel(context)
        lifecycle.addObserver(subscribeViewModel)

        refreshLayout.setOnRefreshListener {
            // The request is bound until DESTROY_VIEW, and isAdded is checked too, so results
            // never touch views that are gone.
            subscribeViewModel.loadSuggestRefreshData()
                   .compose(bindUntilEvent<SubscribeSuggest>(FragmentEvent.DESTROY_VIEW))
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe({ data: SubscribeSuggest ->

                       if (isAdded) {
                           refreshLayout.finishRefresh()
                           // Only the inner list is checked; a null or empty list leaves the rows
                           // already shown unchanged, while the refresh indicator is still stopped
                           // above.
                           if (data.data.data != null && data.data.data.isNotEmpty()) {
                               subscribeTopAdapter.addHeaderItems(data.data.data)
                           }
                       }
                   }, { e: Throwable ->

                       if (isAdded) {
                           // On failure the error is shown before the refresh indicator is
                           // stopped, and the adapter keeps whatever it held.
                           showLoadError()
                           refreshLayout.finishRefresh()
                       }
                   })
        }

        // This must be assigned before autoRefresh below starts the refresh listener, because that
        // listener's success callback reads this lateinit field.
        subscribeTopAdapter = SubscribeTopAdapter(context, mFragmentName)

        refreshLayout.setAdapter(subscribeTopAdapter)
        refreshLayout.setNeedShowAd(true)
        // Only pull-to-refresh is enabled, which matches this fragment setting no load-more
        // listener.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.autoRefresh()

        subscribeSuggestUpdate.onClick {
            // The cast assumes this fragment sits inside a BaseFragment; any other parent throws
            // ClassCastException when the button is tapped.
            postEvent(SubscribeTopRefreshEvent(""))
            (parentFragment as BaseFragment).pop()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onSubscribeChangeOther(subscribeChangeOther: SubscribeChangeOther) {
        // The list scrolls back to the first position before refreshing, so the top of the list is
        // in view when the refresh runs.
        refreshLayout.recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    @Subscribe
    fun onSubscribeSuggestDoSubscribeEvents(subscribeSuggestDoSubscribeEvents: SubscribeSuggestDoSubscribeEvents) {
        subscribeSuggestUpdate.visibility = View.VISIBLE
        // The button stays visible for 7000 ms. A second event while it is showing schedules
        // another hide without cancelling the first, so the earlier pending hide runs first.
        subscribeSuggestUpdate.postDelayed({
            // the view may already be gone when the delay ends
            subscribeSuggestUpdate?.visibility = View.GONE
        },7000)
    }

}
