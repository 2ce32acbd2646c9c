/*
 * Shows a pull-to-refresh list of CommonPageVideo items for one author. onViewCreated reads the
 * author and title arguments, then initCommunityList builds a CommunityListViewModel and wires
 * refresh and load-more on refreshLayout to its Rx streams, feeding results into a
 * KRefreshDelegateAdapter. Each request runs on the io scheduler and is delivered on the main
 * thread. It is dropped at DESTROY_VIEW and also tracked in the view model's
 * compositeSubscription.
 */
package com.pritenor.video.ui.fragment.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.viewmodel.CommunityListViewModel
import com.pritenor.video.events.SubscribeChangeEvent
import com.pritenor.video.ui.adapter.KRefreshDelegateAdapter
import com.pritenor.video.ui.adapter.community.CommunityListDelegate
import com.pritenor.video.ui.adapter.community.CommunityVideoDelegate
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.addTo
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.community_list_fragment.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommunityListFragment : BaseFragment() {
    private lateinit var author: CommonAuthor
    private lateinit var title: String

    private lateinit var communityListViewModel: CommunityListViewModel

    private lateinit var communityAdapter: KRefreshDelegateAdapter<CommonPageVideo>

    private fun initCommunityList(author: CommonAuthor) {

        // isLatest is true only when the title argument equals this fixed string, so a missing
        // title, which becomes "", yields false.
        val isLatest = title == "\u6700\u65b0"

        communityListViewModel = CommunityListViewModel(context, author, isLatest)

        // Registering the view model as an observer lets it receive this fragment's lifecycle
        // events.
        lifecycle.addObserver(communityListViewModel)

        // The listeners are set before communityAdapter is assigned. This works because the
        // lambdas read the field only when a result arrives, and autoRefresh is called after the
        // assignment.
        refreshLayout.setOnRefreshListener {
            val subscription = communityListViewModel.loadRefreshData()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A result can arrive after the fragment is detached, so views are touched
                        // only while isAdded holds.
                        if (isAdded) {
                            refreshLayout.recyclerView.scrollToPosition(0)
                            if (it.data != null) {
                                if (it.data!!.page_data != null) {
                                    communityAdapter.addHeaderItems(it.data!!.page_data)
                                }

                                // When the response carries an author, a SubscribeChangeEvent with
                                // that author and share_info is posted for other listeners.
                                if (it.data!!.author != null) {
                                    postEvent(SubscribeChangeEvent(it.data!!.author!!, it.data!!.share_info))
                                }
                            }
                            // finishRefresh runs on both the success and error paths, so the
                            // refresh indicator stops either way.
                            refreshLayout.finishRefresh()
                        }
                    }, {
                        if (isAdded) {
                            showLoadError()
                            refreshLayout.finishRefresh()
                        }
                    })
            // Adding the subscription to the view model's compositeSubscription lets the view
            // model release it as well.
            subscription.addTo(communityListViewModel.compositeSubscription)
        }

        refreshLayout.setOnLoadMoreListener {
            val subscription = communityListViewModel.loadMoreData()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (isAdded) {
                            // A null or empty page means there is nothing more to load, so
                            // showNoMoreData is shown instead of appending items.
                            if (it.data!!.page_data != null && !it.data!!.page_data.isEmpty()) {
                                communityAdapter.addFooterItems(it.data!!.page_data)
                            } else {
                                refreshLayout.showNoMoreData()
                            }

                            refreshLayout.finishLoadMore()
                        }
                    }, {
                        if (isAdded) {
                            showLoadError()
                            refreshLayout.finishLoadMore()
                        }
                    })
            subscription.addTo(communityListViewModel.compositeSubscription)
        }

        communityAdapter = KRefreshDelegateAdapter()
        communityAdapter.getDelegatesManager()
                .addDelegate(CommunityListDelegate(mFragmentName))
                .addDelegate(CommunityVideoDelegate("community", mFragmentName))

        refreshLayout.adapter = communityAdapter
        refreshLayout.needShowAd = true
        // Called last, after the adapter is in place, to start the first load.
        refreshLayout.autoRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.community_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to an empty CommonAuthor and an empty title instead of
        // failing.
        author = arguments?.getParcelable("author") ?: CommonAuthor()
        title = arguments?.getString("title") ?: ""

        initCommunityList(author)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
