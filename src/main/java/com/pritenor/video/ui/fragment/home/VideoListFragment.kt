/*
 * Shows one home tab's video feed in a pull-to-refresh list. Fresh pages come from the network on
 * refresh, and older pages are appended on load-more; at start-up the cached list may be shown
 * instead. onViewCreated wires everything: it reads the tab arguments, builds the view model and
 * recycler view, installs the refresh and load-more handlers, then asks FeedRefreshManager whether
 * to auto-refresh or to read the cache. Both handlers share lastData: the page shown last is
 * turned into an expose string sent with the next request, and is replaced when that request
 * succeeds. Visibility changes and bus events start refreshes, redraw the list or remove single
 * items.
 */
package com.pritenor.video.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.viewmodel.HomeListViewModel
import com.pritenor.video.events.RefreshVideoList
import com.pritenor.video.events.RefreshVideoListEvent
import com.pritenor.video.events.VideoItemRemoveEvent
import com.pritenor.video.events.DislikeDeleteEvent
import com.pritenor.video.manager.FeedRefreshManager
import com.pritenor.video.recommend.SessionRecord
import com.pritenor.video.ui.adapter.KRefreshDelegateAdapter
import com.pritenor.video.ui.adapter.homelist.HomeListDelegate
import com.pritenor.video.ui.adapter.homelist.KRefreshFooter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.widget.ExposeRecyclerView
import com.pritenor.video.ui.widget.InlineRecyclerView
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.video_list_fragment.*

import timber.log.Timber

import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VideoListFragment : BaseFragment() {

    /**
     * Latest page received from the network, or null before the first page and after a request
     * starts. The cache path never sets it, so the first request after a cached start sends an
     * empty expose string.
     */
    private var lastData: ArrayList<CommonPageVideo>? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var tabId: String
    private lateinit var tabName: String
    private lateinit var inlineRecyclerView: InlineRecyclerView
    /**
     * Matched against RefreshVideoListEvent.position. It is -1 only when there are no arguments,
     * because getInt itself yields 0 for a missing key.
     */
    private var tabPosition: Int = 0
    private lateinit var homeListViewModel: HomeListViewModel
    private lateinit var homeListAdapter: KRefreshDelegateAdapter<CommonPageVideo>
    private var mSessionRecord: SessionRecord? = null
    private var firstVisibleItemPosition = 0
    private val configCollection: ConfigCollection by instance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the tab id is "". The id keys the view model, the recycler identity,
        // the refresh timing and the saved list.
        tabId = arguments?.getString("tabId") ?: ""
        tabName = arguments?.getString("tabName") ?: ""
        tabPosition = arguments?.getInt("position") ?: -1
        mSessionRecord = SessionRecord(context)
        homeListViewModel = HomeListViewModel(context.applicationContext, tabId)
        // Registers the view model as a lifecycle observer of this fragment, so it receives the
        // fragment's lifecycle events.
        lifecycle.addObserver(homeListViewModel)
        linearLayoutManager = LinearLayoutManager(context)
        inlineRecyclerView = InlineRecyclerView(context)
        inlineRecyclerView.layoutManager = linearLayoutManager
        inlineRecyclerView.updateRecyclerIdentity(tabId)
        // Only this callback ties the recycler's on-screen check to the parent fragment's drag
        // view.
        inlineRecyclerView.setShowingOnScreenCallback(object : ExposeRecyclerView.ShowingOnScreenCallback {
            override fun isShowing(): Boolean {
                // The list counts as showing only while the parent HomeFragment's isDragViewShowing
                // returns false. Under any other parent it always counts as showing.
                return if (parentFragment != null && parentFragment is HomeFragment) {
                    !(parentFragment as HomeFragment).isDragViewShowing()
                } else {
                    true
                }
            }
        })
        // An expose string, and the beforeRefresh call, happen only when both a previous page and
        // a session record exist. Otherwise the request carries "".
        refreshLayout.setOnRefreshListener { refreshLayout ->
            // 刷新时去上报当前已经刷出来的视频
            val exposeStr = if (lastData != null) {
                if (mSessionRecord != null) {
                    inlineRecyclerView.beforeRefresh()
                    mSessionRecord!!.buildExposeString(tabName, lastData!!)
                } else ""
            } else ""
            // Clearing before the request means a page is reported once. After a failed request,
            // the next one sends "".
            lastData = null
            homeListViewModel.refreshVideoList(exposeStr)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoList ->
                    if (isAdded) {
                        // The refresh session time is updated on every successful response, even
                        // one whose data turns out to be null.
                        FeedRefreshManager.get(context.applicationContext).updateTabRefreshSessionTime()
                        when {
                            videoList.data != null -> if (videoList.data!!.page_data != null) {
                                // New pages go to the head of the list, above older items and the
                                // placeholders.
                                homeListAdapter.addHeaderItems(videoList.data!!.page_data)
                                updateRecyclerViewStatus(videoList.data!!.page_data.size)
                                lastData = videoList.data!!.page_data
                            } else {
                                showLoadError()
                            }
                            else -> showLoadError()
                        }
                        refreshLayout.finishRefresh()
                        // The whole response is saved for the tab, also when its data was missing
                        // and an error was shown.
                        homeListViewModel.saveVideoList(tabId, videoList)
                    }
                }, {
                    if (isAdded) {
                        showLoadError()
                        refreshLayout.finishRefresh()
                    }
                })
        }
        // Works like the refresh handler, but without beforeRefresh. The new page is added after
        // the existing items.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            val exposeStr: String = if (lastData != null) {
                mSessionRecord?.buildExposeString(tabName, lastData!!) ?: ""
            } else ""
            lastData = null

            homeListViewModel.loadMoreVideoList(exposeStr)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videoList ->
                    if (isAdded) {
                        refreshLayout.finishLoadMore()
                        if (videoList != null && videoList.data!!.page_data != null) {
                            homeListAdapter.addFooterItems(videoList.data!!.page_data)
                            lastData = videoList.data!!.page_data
                        } else {
                            showLoadError()
                        }
                    }
                }, {
                    if (isAdded) {
                        showLoadError()
                        refreshLayout.finishLoadMore()
                    }
                })
        }
        // The adapter must exist before autoRefresh below or a cached load can run the handlers
        // that use it.
        homeListAdapter = KRefreshDelegateAdapter()
        homeListAdapter.getDelegatesManager()
            .addDelegate(HomeListDelegate(tabId, mFragmentName, homeListAdapter))
            .addDelegate(KRefreshFooter())

        refreshLayout.setRecyclerView(inlineRecyclerView)
        refreshLayout.setAdapter(homeListAdapter)
        refreshLayout.setNeedShowAd(true)
        // The pull-to-refresh header shows the start-up config's pull-down image, once fetched.
        configCollection.getTopPullImage()?.let { refreshLayout.setHeaderImage(it) }
        configCollection.observePullImageUpdate()
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe({ refreshLayout.setHeaderImage(it) }, { Timber.w(it) })
        // Eight empty items fill the list until real data arrives. Fetched pages are added at the
        // head, so the placeholders stay below them.
        homeListAdapter.addFooterItems(createPlaceholderList(8))

        val needAutoPullRefresh =
            FeedRefreshManager.get(context.applicationContext).needAutoPullRefresh(tabId)

        // Either a network refresh is started now, or the refresh state is closed at once and the
        // cached list is shown.
        if (needAutoPullRefresh) {
            Timber.d("init need refresh list from network")
            refreshLayout.autoRefresh()
        } else {
            refreshLayout.finishRefresh(false)
            Timber.d("init  refresh list from database")
            homeListViewModel.loadCachedVideoList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataBeanList ->
                    if (refreshLayout != null) {
                        // Unchecked cast: it assumes the view model delivers an ArrayList.
                        val cachedList = dataBeanList as ArrayList<CommonPageVideo>
                        Timber.d("init refresh get data from db size: ${cachedList.size}")
                        // 如果数据库有数据 直接加载出来
                        homeListAdapter.addHeaderItems(cachedList)
                        refreshLayout.finishRefresh(true)
                    }
                }, { throwable ->
                    Timber.d("init refresh get data from db error")
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh()
                    }
                })
        }

        inlineRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * The base name with the tab id appended. For example, base "home" and tab "12" give
     * "home/12". HomeListDelegate receives this name.
     */
    override var mFragmentName: String
        get() = super.mFragmentName + "/" + tabId
        set(value) {
            super.mFragmentName = value
        }

    /**
     * The title is always the tab id; the setter only writes to the base class.
     */
    override var mFragmentTitle: String
        get() = tabId
        set(value) {
            super.mFragmentTitle = value
        }

    /**
     * On becoming visible again, FeedRefreshManager decides per tab whether the list should reload
     * from the network.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        Timber.d("onSupportVisible")
        if (FeedRefreshManager.get(context.applicationContext).needAutoPullRefresh(tabId)) {
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * Records, per tab, when this list was hidden.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        Timber.d("onSupportInvisible")
        FeedRefreshManager.get(context.applicationContext)
            .recordVideoListFragmentInvisibleTime(tabId)
    }

    /**
     * Builds size default-constructed items, used as empty placeholder rows.
     */
    private fun createPlaceholderList(size: Int): ArrayList<CommonPageVideo> {
        val list = ArrayList<CommonPageVideo>()
        for (i in 0 until size) {
            list.add(CommonPageVideo())
        }
        return list
    }

    /**
     * Every tab's list hears this event, but only the one at the matching position resets its
     * first visible item to 0 and refreshes.
     */
    @Subscribe
    fun onRefreshVideoListEvent(event: RefreshVideoListEvent) {
        if (tabPosition == event.position) {
            inlineRecyclerView?.setFirstVisibleItemPosition(0)
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * Redraws every row of the list without changing its data.
     */
    @Subscribe
    fun onRefreshVideoList(event: RefreshVideoList) {
        homeListAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onVideoItemRemoveEvent(event: VideoItemRemoveEvent) {
        // event.position is used directly as the adapter index, in the tab whose card there holds
        // the disliked video (every tab's list hears the event).
        if (homeListAdapter.getAt(event.position)?.card_data?.firstOrNull()?.video_id == event.videoId) homeListAdapter.removeAt(event.position)
    }

    @Subscribe
    fun onDislikeDeleteEvent(event: DislikeDeleteEvent) {
    }

    /**
     * Reports how many new videos a refresh brought. For example, 10 gives the prefix text, " 10
     * ", then the suffix text; 0 shows the no-data text instead.
     */
    private fun updateRecyclerViewStatus(videoNum: Int) {
        inlineRecyclerView.scrollRecyclerView(videoNum)
        inlineRecyclerView.setFirstVisibleItemPosition(0)
        if (videoNum != 0) {
            val builder = StringBuffer(context.resources.getString(R.string.video_suggest_video_pre))
            builder.append(" ")
                .append(videoNum).append(" ")
                .append(context.resources.getString(R.string.video_suggest_video_last))
            videoItemLoadShowText.text = builder.toString()
        } else {
            videoItemLoadShowText.text = context.resources.getString(R.string.video_suggest_no_data)
        }
        videoItemLoadShowText?.visibility = View.VISIBLE
        // The banner is hidden 1500 ms after it appears. The safe call keeps this from touching a
        // view that is already gone.
        videoItemLoadShowText.postDelayed(object : Runnable {
            override fun run() {
                videoItemLoadShowText?.visibility = View.GONE
            }
        }, 1500)
    }
}
