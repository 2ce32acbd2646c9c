/*
 * Hosts the home screen: a ViewPager of video list pages, one per tab held by TabListViewModel and
 * mirrored by a TabLayout, under a top bar with search, a back button and a "my" button with a
 * marker. onViewCreated binds the views, registers an account listener and subscribes to four Rx
 * streams (tab list updates, search keyword, polling counts, share sheet visibility), each bound
 * until DESTROY_VIEW. The @Subscribe handlers turn bus events into navigation, list refreshes and
 * the share sheet. The lateinit views and the account listener are only valid after onViewCreated,
 * and onDestroyView relies on that listener having been registered.
 */
package com.pritenor.video.ui.fragment.home

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.AppConfig
import com.pritenor.video.MainActivity
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.account.UserAccountUpdateListener
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.data.viewmodel.TabListViewModel
import com.pritenor.video.events.ClickDragHomeViewEvent
import com.pritenor.video.events.ClickSearchViewEvent
import com.pritenor.video.events.ClickToCommunityEvent
import com.pritenor.video.events.DragViewStateEvent
import com.pritenor.video.events.HideDraggablePanelEvent
import com.pritenor.video.events.OpenMinePageEvent
import com.pritenor.video.events.RefreshExposeEvent
import com.pritenor.video.events.RefreshHomeEvent
import com.pritenor.video.events.RefreshVideoListEvent
import com.pritenor.video.events.ShowDraggablePanelEvent
import com.pritenor.video.events.TabChangeEvent
import com.pritenor.video.events.VideoItemClickEvent
import com.pritenor.video.events.VideoItemShareEvent
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.service.PollingService
import com.pritenor.video.ui.dialog.ShareSheetDialog
import com.pritenor.video.ui.fragment.TabFragment
import com.pritenor.video.ui.fragment.community.CommunityFragment
import com.pritenor.video.ui.fragment.community.createCommunityFragment
import com.pritenor.video.ui.fragment.createMineFragment
import com.pritenor.video.ui.fragment.draggablevideo.DraggablePanelFragment
import com.pritenor.video.ui.fragment.searchvideo.makeSearchFragment
import com.pritenor.video.ui.widget.RefreshPageTransformer
import com.pritenor.video.util.app.dip2px
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent

import org.jetbrains.anko.onClick

import rx.schedulers.Schedulers

/**
 * 首页，视频列表
 */
class HomeFragment : TabFragment() {

    /**
     * Resolved through the injector delegate on first access; onViewCreated is the first place
     * these are read.
     */
    private val userAccountManager: UserAccountManager by injector.instance()

    private val businessRepository: BusinessRepository by injector.instance()

    private val videoRepo: VideoRepository by injector.instance()

    private val orientationManager: OrientationManager by injector.instance()

    /**
     * Created in onViewCreated; its tabs list is indexed by pager position, which onHomeShow
     * relies on.
     */
    private lateinit var tabListViewModel: TabListViewModel

    private lateinit var viewPager: ViewPager
    private lateinit var homeHeaderContainer: View
    private lateinit var myBtn: ImageView
    private lateinit var myMarker: ImageView
    private lateinit var searchLayout: LinearLayout
    private lateinit var shareSheet: ShareSheetDialog
    /**
     * Set in onViewCreated and force-unwrapped in onDestroyView, so onDestroyView throws if
     * onViewCreated never ran.
     */
    private var mUserAccountUpdateListener: UserAccountUpdateListener? = null
    /**
     * Latest keyword from the search keyword stream, handed to the search page; it stays empty
     * until the first emission.
     */
    private var keyWordStr = ""
    /**
     * Updated only by DragViewStateEvent and exposed through isDragViewShowing.
     */
    private var mDragViewShowing = false
    private lateinit var standardHomeLayout: FrameLayout
    private lateinit var mivideoHomeLayout: FrameLayout
    private lateinit var homeBackImage: ImageView
    private lateinit var categoryTab: TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        standardHomeLayout = view.findViewById(R.id.standardHomeLayout)
        mivideoHomeLayout = view.findViewById(R.id.mivideoHomeLayout)
        // The standard layout is hidden and the mivideo layout shown, so every view looked up
        // below comes from the mivideo layout.
        standardHomeLayout.visibility = View.GONE
        mivideoHomeLayout.visibility = View.VISIBLE
        viewPager = view.findViewById(R.id.mivideoHomeViewPager)
        categoryTab = view.findViewById(R.id.mivideoCategoryListTab)
        homeBackImage = view.findViewById(R.id.homeBackImage)
        myBtn = view.findViewById(R.id.myButton)
        myMarker = view.findViewById(R.id.myMarker)
        // The search and the Mine page open from the top bar.
        view.findViewById<View>(R.id.homeSearchButton).onClick { postEvent(ClickSearchViewEvent()) }
        // Posts an event instead of navigating directly; startMineFragment takes OpenMinePageEvent
        // and passes its external flag (here true) on.
        myBtn.onClick { postEvent(OpenMinePageEvent(true)) }

        // 分类页返回按钮
        homeBackImage.onClick {
            // Skips finishing when the fragment is no longer attached to its activity.
            if (isAdded) {
                activity?.finish()
            }
        }

        // Dislike tags and report items are requested up front, before any list page needs them.
        videoRepo.loadDislikeTags()
        videoRepo.loadReportItems()
        mUserAccountUpdateListener = object : UserAccountUpdateListener {
            override fun onUserAccountUpdated(info: AccountInfo?) {
                updateAvatarIcon(info)
            }
        }
        tabListViewModel = TabListViewModel(context)
        lifecycle.addObserver(tabListViewModel)
        shareSheet = ShareSheetDialog(activity!!)
        // Avatar changes flow through this listener into updateAvatarIcon; it is removed again in
        // onDestroyView.
        userAccountManager.addAccountUpdateListener(mUserAccountUpdateListener!!)
        // Page changes are reported with the Glide request manager and the view model, so the
        // listener can look up tabs by position.
        viewPager.addOnPageChangeListener(HomePageChangeListener(Glide.with(this@HomeFragment), tabListViewModel))
        categoryTab.setupWithViewPager(viewPager)
        // The transformer is given the refreshLayout id to locate that view within each page.
        viewPager.setPageTransformer(true, RefreshPageTransformer(R.id.refreshLayout))
        // dip2px of 0 gives a page margin of 0 pixels, so pages sit edge to edge.
        viewPager.pageMargin = dip2px(context, 0f)
        categoryTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        viewPager.adapter = VideoListPageAdapter(tabListViewModel, childFragmentManager)
        // Each tab list update makes the adapter rebuild its pages and the tab strip follow them;
        // binding to DESTROY_VIEW stops this before the views are gone.
        tabListViewModel.observeUpdate().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe({ count ->
            timber.log.Timber.d("tab list updated: $count")
            (viewPager.adapter as VideoListPageAdapter).notifyDataSetChanged()
            categoryTab.fullScroll(0)
        }, { it.printStackTrace() })

        // 获取当前搜索词条
        businessRepository.observeSearchKeyword().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe({ keyword ->
            keyWordStr = keyword
        }, { it.printStackTrace() })
        // 观察推送的消息
        PollingService.observerPollingUpdate().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ newsCountInfo ->
            if (newsCountInfo.count == 0) {
                myMarker.visibility = View.GONE
            } else {
                myMarker.visibility = View.VISIBLE
            }
        }, { it.printStackTrace() })

        // 观察分享UI展示的状态
        shareSheet.observeShow().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe({ isShow ->

            val mainActivity = activity as MainActivity
            // Share sheet visibility is forwarded to the draggable panel only while that panel is
            // maximized: showing posts ShowDraggablePanelEvent, hiding posts
            // HideDraggablePanelEvent.
            if (mainActivity.getMainFragment() != null) {
                val draggablePanelFragment = mainActivity.getMainFragment()?.findChildFragment(DraggablePanelFragment::class.java)
                if (draggablePanelFragment?.isPanelMaximized() == true) {
                    if (isShow) {
                        postEvent(ShowDraggablePanelEvent(""))
                    } else {
                        postEvent(HideDraggablePanelEvent(""))
                    }
                }
            }
        }, { it.printStackTrace() })

        postFragmentCreateEvent()
    }

    fun refreshList() {
        // Sends the current pager index, so only the list at that position is asked to refresh.
        postEvent(RefreshVideoListEvent(viewPager.currentItem))
    }

    fun onHomeShow() {
        // Guards the index first: with 3 tabs and currentItem 3 the lookup is skipped and "recom"
        // is posted instead.
        if (tabListViewModel.tabs.size > viewPager.currentItem && tabListViewModel.tabs[viewPager.currentItem] != null) {
            postEvent(TabChangeEvent("homeFragment", tabListViewModel.tabs[viewPager.currentItem].tab_id))
        } else {
            postEvent(TabChangeEvent("homeFragment", "recom"))
        }
    }

    fun isDragViewShowing(): Boolean {
        return mDragViewShowing
    }

    /**
     * Back handling in order: an open share sheet is dismissed, then a child back stack with more
     * than one entry is popped; in both cases the press is consumed, otherwise false is returned.
     */
    override fun onBackPressedSupport(): Boolean {
        var result = true
        if (shareSheet.isShow) {
            shareSheet.dismiss()
        } else if (childFragmentManager.backStackEntryCount > 1) {
            pop()
        } else {
            result = false
        }
        return result
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        timber.log.Timber.d("onSupportVisible")
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        timber.log.Timber.d("onSupportInvisible")
    }

    override fun onStop() {
        super.onStop()
        // Closes the share sheet when the fragment stops, so it does not stay up over a hidden
        // screen.
        if (shareSheet.isShow) {
            shareSheet.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userAccountManager.removeAccountUpdateListener(mUserAccountUpdateListener!!)
    }

    @Subscribe
    fun onClickDragHomeViewEvent(event: ClickDragHomeViewEvent) {

    }

    @Subscribe
    fun onClickSearchView(event: ClickSearchViewEvent) {
        // The latest keyword is used as the search page's starting text, with
        // AppConfig.requestCode for the result.
        startForResult(makeSearchFragment(keyWordStr), AppConfig.requestCode)
    }

    @Subscribe
    fun onDragViewStateEvent(event: DragViewStateEvent) {
        // When the drag view closes, the list is asked to refresh its exposure data.
        mDragViewShowing = event.isShowing
        if (!mDragViewShowing) {
            // refresh expose data
            postEvent(RefreshExposeEvent())
        }
    }

    @Subscribe
    fun onMainVideoListItemCommunityEvent(event: ClickToCommunityEvent) {
        val parent = parentFragment
        // An existing CommunityFragment in the parent's stack is reused and updated with the new
        // author instead of starting another one.
        if (parent != null && parent is SupportFragment) {
            val fragment = parent.findFragment(CommunityFragment::class.java)
            if (fragment == null) {
                startForResult(createCommunityFragment(event.author.id), AppConfig.requestCode)
            } else {
                fragment.updateViewUI(event.author)
            }
        }
    }

    @Subscribe
    fun onVideoItemClickEvent(event: VideoItemClickEvent) {
    }

    @Subscribe
    fun onRefreshHomeEvent(event: RefreshHomeEvent) {
        refreshList()
    }

    @Subscribe
    fun onVideoItemShareEvent(videoItemShareEvent: VideoItemShareEvent) {
        // The share sheet is shown for this video without its dislike button.
        shareSheet.showWithoutDislikeBtn(videoItemShareEvent.videoInfo)
    }

    @Subscribe
    fun startMineFragment(event: OpenMinePageEvent) {
        start(createMineFragment(event.external))
    }

    private fun updateAvatarIcon(accountInfo: AccountInfo?) {

        // A null account gets the default icon, an account with an empty avatar URL gets
        // home_top_icon, and otherwise Glide loads the avatar cropped to a circle with low
        // priority, caching the transformed result.
        if (accountInfo == null) {
            myBtn.setImageResource(R.drawable.home_icon_my)
        } else {
            if (TextUtils.isEmpty(accountInfo.avatarUrl)) {
                myBtn.setImageResource(R.drawable.home_top_icon)
            } else {
                Glide.with(context).load(accountInfo.avatarUrl).crossFade(600).bitmapTransform(jp.wasabeef.glide.transformations.CropCircleTransformation(context)).placeholder(R.drawable.home_icon_my).priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.RESULT).into(myBtn)
            }
        }
    }

}
