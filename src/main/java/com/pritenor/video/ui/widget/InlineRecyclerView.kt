/*
 * A RecyclerView for one tab of a video feed that plays a video in place inside a list card, using
 * the single player view held by KPlayerManager. The companion object keeps the playback state for
 * every instance: the playing tab, position, holder and video. Each instance knows only its own
 * tabId. When scrolling stops, inlineDoAfterScroll picks the first fully visible video card, and
 * startPlayItem records it, requests related videos, scrolls or attaches the player, and binds the
 * video to the controller. updatePlayHolder puts the player into the card while it is visible in
 * the active tab, and otherwise detaches it and switches to mini mode or closes. If the layout is
 * not ready, it clears isRecyclerViewEnable so the global layout listener calls it again.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewTreeObserver

import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.events.ChangeInlineToMiniEvents
import com.pritenor.video.events.InlineMiniEvent
import com.pritenor.video.events.InlineVideoDislikeEvent
import com.pritenor.video.events.InlineVideoPageChangeEvents
import com.pritenor.video.events.RefreshExposeEvent
import com.pritenor.video.events.ScrollRecyclerViewEvent
import com.pritenor.video.events.TabHostChangeEvent
import com.pritenor.video.events.VideoItemAddEvent
import com.pritenor.video.events.VideoItemCloseEvent
import com.pritenor.video.events.VideoItemNextEvent
import com.pritenor.video.events.VideoItemPauseEvent
import com.pritenor.video.events.VideoItemPlayEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.manager.SpManager
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.ui.widget.freshrecyclerview.RefreshRecyclerView
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.logPlayerStat
import com.pritenor.video.util.logViewClickCard
import com.pritenor.video.videoplayer.KPlayerView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import app.log.AppLogger

class InlineRecyclerView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : RefreshRecyclerView(context, attrs, defStyle), KodeinInjected {


    /**
     * Filled from the app Kodein in onAttachedToWindow. The repository delegates below can only be
     * read after that.
     */
    override val injector = KodeinInjector()
    private val kPlayerManager: KPlayerManager = KPlayerManager.getInstance(context.applicationContext)
    private val spManager: SpManager = SpManager(context.applicationContext)

    private val businessRepository: BusinessRepository by instance()
    private val historyRepository: HistoryRepository by instance()
    private val videoRepository: VideoRepository by instance()

    /**
     * Set through updateRecyclerIdentity and compared with playTabId, so only the list whose tab
     * started playback moves the shared player.
     */
    private var tabId = ""
    private var continueMove = false
    private var firstVisibleItemPosition = 0
    private var lastVisibleItemPosition = 0
    /**
     * False means a player attach is still pending. The global layout listener sets it back to
     * true and retries updatePlayHolder.
     */
    internal var isRecyclerViewEnable = true
    private var isCloseHolderEnable = true

    /**
     * State shared by every list instance in the process. closeInlineVideo resets all of it to the
     * defaults shown here.
     */
    companion object {
        /**
         * Adapter position of the card that owns playback, or -1 when nothing plays.
         */
        var itemPosition = -1
        var currentTabId = "recom"
        var playTabId  = ""
        val addRelateMap = HashMap<String, Boolean>()
        /**
         * Keyed by the video id of the card that started playback. RelateVideoCallback fills it
         * asynchronously, so an entry may appear some time after playback starts.
         */
        val relateMap = HashMap<String, CommonPageVideo>()
        var playVideoId  = ""
        var isItemHolderPlaying = false
        var playFragment  = ""
        var clickScrollFlag  = false
        var inlineScrollFlag  = false
        var isHomeVisible  = true
        var isSubscribeVisible = false
        var playHolder : HomeItemViewHolder? = null

        fun closeInlineVideo(context: Context) {
            AppLogger.log("inline closeInlineVideo.........")
            if (playHolder != null && playHolder!!.isItemViewHolder()) {
                playHolder?.removePlayer(KPlayerManager.getInstance(context).getPlayerView()!!)
            }
            playHolder = null
            playTabId = ""
            itemPosition = -1
            playVideoId  = ""
            relateMap.clear()
            addRelateMap.clear()
            playFragment  = ""
            isItemHolderPlaying = false
            currentTabId = "recom"
            clickScrollFlag  = false
            inlineScrollFlag  = false
            isHomeVisible  = true
            isSubscribeVisible = false
            KPlayerManager.getInstance(context).getPlayerView()?.hideMiniSize()
            KPlayerManager.getInstance(context).getPlayerView()?.controller?.hideInlineMode()
        }
    }

    /**
     * Runs after every layout pass, to finish work that failed earlier because holders were not
     * laid out yet.
     */
    val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object :ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (!isRecyclerViewEnable) {
                AppLogger.log("inline viewTreeObserver........  isRecyclerViewEnable:" + isRecyclerViewEnable)
                // The flag is cleared before the call. If the layout is still not ready,
                // updatePlayHolder sets it false again and the next layout pass retries.
                isRecyclerViewEnable = true
                updatePlayHolder(itemPosition)
            }
            if (!isCloseHolderEnable) {
                try {
                    AppLogger.log("inline viewTreeObserver...... isCloseHolderEnable:" + isCloseHolderEnable)
                    isCloseHolderEnable = true
                    // Returns null when that position is not laid out, and then nothing is
                    // detached.
                    val holder = findViewHolderForAdapterPosition(itemPosition)
                    if (holder != null) {
                        if ((holder as HomeItemViewHolder).isItemViewHolder()) {
                            holder.removePlayer(KPlayerManager.getInstance(context.applicationContext).getPlayerView()!!)
                        }
                    }
                } catch (e: Exception) {
                    // A failed cast or a missing player view is printed and swallowed, so one
                    // layout pass cannot crash the list.
                    e.printStackTrace()
                }
            }
        }
    }

    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (layoutManager != null) {
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only the idle state triggers playback, so a drag or fling changes nothing until the
            // list stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                inlineDoAfterScroll()
            }
        }
    }

    fun clickDoAfterScroll() {
    }

    /**
     * When the list comes to rest, the first video card wholly on screen plays in place, unless it
     * is the one already playing.
     */
    fun inlineDoAfterScroll() {
        // Needs a LinearLayoutManager. NO_POSITION comes back when no item is wholly on screen,
        // for example when one card is taller than the list.
        val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return
        // Safe casts, so an adapter of another type, or an item that is not a CommonPageVideo,
        // ends the call quietly.
        val item = (adapter as? KRefreshListAdapter<*>)?.getAt(position) as? CommonPageVideo ?: return
        // An empty card_data is rejected here because startPlayItem reads card_data[0].
        if (item.card_type != "video" || item.card_data.isEmpty() || (position == itemPosition && tabId == playTabId)) {
            return
        }
        // Must be set before startPlayItem. updatePlayHolder returns early unless tabId equals
        // playTabId, and attaches only when currentTabId equals tabId.
        playTabId = tabId
        currentTabId = tabId
        startPlayItem(true, item, false, position)
    }

    fun updateSubscribeAfterRefresh() {
    }

    fun deleteVideoInline(deleteIndex: Int) {
    }

    fun updateVideoAfterRefresh(videoCount: Int) {
    }

    /**
     * fromHomeList keeps the controller in inline mode. fromScroll chooses between scrolling the
     * card into place first and attaching at once. Any exception is printed, which can leave the
     * shared fields half updated.
     */
    internal fun startPlayItem(fromHomeList: Boolean, newData: CommonPageVideo?, fromScroll: Boolean, position: Int) {
        try {
            if (newData == null) return

            AppLogger.log("inline startPlayItem.........   position:" + position + "     itemPosition:" + itemPosition)
            // Reuses the shared player, or creates one and registers it with the manager.
            val playerView = kPlayerManager.getPlayerView() ?: KPlayerView(context).also { kPlayerManager.attachPlayerView(it) }

            // itemPosition still names the previous card here, so the player leaves the old card
            // before the position changes.
            var holder = findViewHolderForAdapterPosition(itemPosition)
            AppLogger.log("inline startPlayItem.........   holder: " + holder)
            if (holder != null) {
                AppLogger.log("inline startPlayItem........   isItemViewHolder: " + (holder as HomeItemViewHolder).isItemViewHolder())
                if (holder.isItemViewHolder()) {
                    holder.removePlayer(playerView)
                }
            }
            val params = VideoInfoParams()

            // The first card entry must be a CommonVideo, or the cast throws and the catch ends
            // the call.
            params.commonVideo = newData.card_data[0] as CommonVideo
            logViewClickCard(context, "VideoListFragment/" + tabId, params.commonVideo.stat, params.commonVideo.stat_ext, fromHomeList)

            AppLogger.log("inline before itemPosition:" + itemPosition)

            // Must change before scrollRecyclerView or updatePlayHolder, because both read the
            // shared itemPosition.
            itemPosition = position

            AppLogger.log("inline after itemPosition:" + itemPosition)
            playVideoId = (newData.card_data[0] as CommonVideo).video_id


            // Asynchronous, so the related videos land in relateMap later.
            loadRelateData(newData)

            if (fromScroll) {
                scrollRecyclerView(itemPosition)
            } else {
                updatePlayHolder(itemPosition)
            }

            saveLastVideoPosition()
            // The saved position lets the new video resume where it was last left.
            val lastPosition = historyRepository.getLastPosition(params.commonVideo.video_id)
            if (!fromHomeList) {
                playerView.controller.hideInlineMode()
            }

            playerView.controller.bindParams(params, lastPosition)
            historyRepository.saveHistory(CommonVideoHistory(params.commonVideo))
            videoRepository.markVideoViewed(params.commonVideo.video_id)
        } catch (e :Exception) {
            e.printStackTrace()
        }

    }



    /**
     * Called when the playing card leaves view. With mini mode on, a paused player is hidden and a
     * playing one shrinks to mini size. With mini mode off, the position is saved and an empty
     * close event is posted.
     */
    private fun setPlayerMiniIfEnabled() {
        AppLogger.log("inline isPaused:" + kPlayerManager.getPlayerView()!!.controller.isPaused())
        if (spManager.isMiniModeEnabled) {
            AppLogger.log("setPlayerMiniIfEnabled --> setting enable mini mode")
            if (kPlayerManager.getPlayerView()!!.controller.isPaused())
                kPlayerManager.getPlayerView()!!.hideMiniSize()
            else
                kPlayerManager.getPlayerView()!!.showMiniSize()
        } else {
            AppLogger.log("setPlayerMiniIfEnabled --> setting disable mini mode")
            saveLastVideoPosition()
            postEvent(VideoItemCloseEvent(""))
        }
    }

    /**
     * The title appears after 1000 ms and hides at 4000 ms, so it shows for about three seconds.
     * Each lambda looks up the player again, so a player removed in the meantime is skipped.
     */
    private fun showTitleAndThenDismiss(title: String) {
        val controller = kPlayerManager.getPlayerView()?.controller
        if (controller != null && controller.canShowTitle()) {
            postDelayed({ kPlayerManager.getPlayerView()?.showTitle(title) }, 1000)
            postDelayed({ kPlayerManager.getPlayerView()?.hideTitle() }, 4000)
        }
    }


    @Subscribe
    fun onInlineMiniEvent(event: InlineMiniEvent) {
    }


    /**
     * True when the playing card is at least partly on screen. For example, with first 2 and last
     * 5, itemPosition 5 counts as visible and 6 does not.
     */
    private fun isItemVisibility(): Boolean {
        val firstItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

        AppLogger.log("inline  isItemVisibility...... firstItem:" + firstItem + "    lastItem:" + lastItem + "    itemPosition:" + itemPosition)
        return firstItem <= itemPosition && lastItem >= itemPosition
    }

    private fun updateVisiblePosition() {
        val manager = layoutManager as LinearLayoutManager
        if (firstVisibleItemPosition != manager.findFirstVisibleItemPosition()) {
            firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        }
        if (lastVisibleItemPosition != manager.findLastVisibleItemPosition()) {
            lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        }
    }

    /**
     * Acts only when the playing card is the last visible one, and scrolls its top to the top of
     * the list. getChildAt takes an index among visible children, so with first item 4 and
     * itemPosition 7 the child index is 3.
     */
    fun continueMoveToPosition() {
        val firstItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        AppLogger.log("inline continueMoveToPosition...........  lastItem: " + lastItem + "  itemPosition: " + itemPosition)
        if (itemPosition == lastItem) {
            val view = getChildAt(itemPosition - firstItem)
            AppLogger.log("inline scrollToPosition  top:" + view.top)
            if (view.top != 0) {
                // Marks the scroll as started by code, not by the user.
                clickScrollFlag = true
                smoothScrollBy(0, view.top)
            } else {
                // A top of 0 means the card is already aligned, so the player attaches without
                // scrolling.
                updatePlayHolder(itemPosition)
            }
        }
    }

    @Subscribe
    fun onScrollRecyclerViewEvent(event: ScrollRecyclerViewEvent) {
    }

    @Subscribe
    fun onTabHostChangeEvent(event: TabHostChangeEvent) {
    }

    @Subscribe
    fun onVideoItemAddEvent(event: VideoItemAddEvent) {
    }

    @Subscribe
    fun onRefreshExposeEvent(event: RefreshExposeEvent) {
        refreshExpose()
    }

    @Subscribe
    fun onVideoItemPlayEvent(event: VideoItemPlayEvent) {
    }

    @Subscribe
    fun onVideoItemPauseEvent(event: VideoItemPauseEvent) {
    }

    @Subscribe
    fun onVideoItemCloseEvent(event: VideoItemCloseEvent) {
    }

    @Subscribe
    fun onInlineVideoDislikeEvent(event: InlineVideoDislikeEvent) {
    }

    @Subscribe
    fun onInlineVideoPageChangeEvents(event: InlineVideoPageChangeEvents) {
    }

    @Subscribe
    fun onVideoItemNextEvent(event: VideoItemNextEvent) {

    }

    /**
     * Brings the playing card into place. Off screen, it jumps with scrollToPosition and sets
     * continueMove when the card lies below the visible range, or clickScrollFlag otherwise. On
     * screen, it scrolls smoothly until the card's top meets the list's top, or attaches at once
     * when no scroll is needed.
     */
    fun scrollRecyclerView(toPosition:Int) {
        val manager = layoutManager as LinearLayoutManager

        if (!isItemVisibility()) {
            AppLogger.log("inline scrollToPosition isItemVisibility:true")
            val lastItem = manager.findLastVisibleItemPosition()
            if (itemPosition > lastItem) {
                continueMove = true
                scrollToPosition(toPosition)
            } else {
                clickScrollFlag = true
                scrollToPosition(toPosition)
            }
        } else {

        AppLogger.log("inline scrollToPosition  isItemVisibility:false")
            val firstItem = manager.findFirstVisibleItemPosition()
            val firstCompleteItem = manager.findFirstCompletelyVisibleItemPosition()
            // The card is the first visible one, but its top is cut off.
            if(itemPosition == firstItem && itemPosition != firstCompleteItem) {

                val view = getChildAt(itemPosition - firstItem)
                // bottom minus height equals the child's top, so dis is negative when the top is
                // cut off. For example, height 600 and bottom 450 give -150, which scrolls the
                // content down by 150 so the whole card shows.
                val dis = -(view.height - view.bottom)
                AppLogger.log("inline scrollToPosition dis: " + dis + "  bottom: " + bottom + "  bottom:" + view.bottom)
                if (dis != 0) {
                    clickScrollFlag = true
                    smoothScrollBy(0, dis)
                }else {
                    updatePlayHolder(itemPosition)
                }
                } else {
                // getChildAt takes an index among visible children, so subtracting firstItem turns
                // the adapter position into a child index.
                val view = getChildAt(itemPosition - firstItem)
                AppLogger.log("inline scrollToPosition  top:" + view.top)
                if (view.top != 0) {
                    clickScrollFlag = true
                    smoothScrollBy(0, view.top)
                } else {
                    updatePlayHolder(itemPosition)
                }
            }

        }
    }

    /**
     * Acts only in the list whose tab owns playback. It logs the play stats with the current play
     * time, resets the view time to 0, and stores history with that time. The player view must
     * exist because of the !!.
     */
    fun saveLastVideoPosition() {
        if (tabId == playTabId) {
            var playing = kPlayerManager.getPlayerView()!!.controller.playingParams
            val playtime = kPlayerManager.getPlayerView()?.getCurrentPosition()!!
            if (playing != null) {
                playing.commonVideo.saveViewTime()
                logPlayerStat(context, playing.commonVideo.stat, playtime, playing.commonVideo.stat_ext, playing.from, "VideoListFragment/" + tabId, "")
                playing.commonVideo.setViewTime(0)
                historyRepository.saveHistory(CommonVideoHistory(playing.commonVideo, playtime))
            }
        }
    }

    /**
     * Only the playing tab takes part. The start time is saved again only when some view time has
     * built up.
     */
    fun saveSessionViewTime() {
        if (tabId == playTabId) {
            var playing = kPlayerManager.getPlayerView()!!.controller.playingParams
            if (playing != null) {
                playing.commonVideo.saveViewTime()
                // 补发show点
                playing.commonVideo.stat.onceState.set_view(1)
                if (playing.commonVideo.viewTime > 0) {
                    playing.commonVideo.saveStartTime()
                }
            }
        }
    }

    /**
     * The request runs on the io scheduler, and the result comes back on the main thread, where
     * relateMap, a plain HashMap, is also read and cleared. A failed request is dropped, so
     * relateMap simply gets no entry.
     */
    fun loadRelateData(commonPageVideo: CommonPageVideo) {
        businessRepository.getVideoInfo((commonPageVideo.card_data[0] as CommonVideo).video_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RelateVideoCallback(commonPageVideo), ErrorIgnoringCallback)
    }

    /**
     * The parameter shadows the shared itemPosition, and callers pass that shared value. Returns
     * at once when nothing plays or when another tab owns playback.
     */
    fun updatePlayHolder(itemPosition: Int) {
        try {
            if (itemPosition == -1) {
                return
            }
            if (tabId != playTabId) {
                return
            }

            var holder = findViewHolderForAdapterPosition(itemPosition)
            val firstItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val lastItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            val firstCompleteItem = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            val lastCompleteItem = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

            AppLogger.log("inline updatePlayHolder    currentTabId:" + currentTabId + "  playTabId:" + playTabId + "  tabId:" + tabId + "  isHomeVisible:" + isHomeVisible + "   isSubscribeVisible:" + isSubscribeVisible+ "    isItemHolderPlaying:" + isItemHolderPlaying  + "   firstItem:" + firstItem + "   lastItem:" + lastItem + "  itemPosition:" + itemPosition + "   firstCompleteItem" + firstCompleteItem + "   lastCompleteItem:" + lastCompleteItem + "     holder:" + holder + "   visibility:" + windowVisibility)
            // A -1 from the layout manager means no items are laid out yet, and pending adapter
            // updates (a refreshed list) mean the holders are not bound yet. The flag makes the
            // global layout listener call this again.
            if (lastCompleteItem == -1 || lastItem == -1 || hasPendingAdapterUpdates()) {
                // Tells the global layout listener to call this method again after the next layout
                // pass.
                isRecyclerViewEnable = false
                return
            }
            // Attaches only when the holder is bound, this tab is current, the host is visible
            // (isSubscribeVisible for the "subscribe" tab, isHomeVisible for the others) and the
            // card lies within the visible range.
            if (holder != null
                    && currentTabId == tabId
                    && (isHomeVisible && tabId != "subscribe"
                    || (isSubscribeVisible && tabId == "subscribe"))
                    && firstItem <= itemPosition && lastItem >= itemPosition) {
            AppLogger.log("inline 可见状态, itemPosition:" + itemPosition + "   isItemHolderPlaying:" + isItemHolderPlaying + "   playHolder:" + playHolder)
            isItemHolderPlaying = true
                holder as HomeItemViewHolder
                // One player view can have only one parent, so it leaves the previous holder
                // before joining the new one.
                if (playHolder != null && playHolder!!.isItemViewHolder()){
                    playHolder?.removePlayer(kPlayerManager.getPlayerView()!!)
                }
                playHolder = holder
                if (holder.isItemViewHolder()) {
                    holder.addPlayer(kPlayerManager.getPlayerView()!!)
                    KPlayerManager.getInstance(context).getPlayerView()?.hideMiniSize()
                } else {
                    // The holder at this position cannot host the player yet, so the next layout
                    // pass retries.
                    isRecyclerViewEnable = false
                }
            } else if (holder == null
                    || itemPosition < firstItem
                    || itemPosition > lastItem
                    || !(currentTabId == tabId
                    && ((isHomeVisible && tabId != "subscribe")
                    || (isSubscribeVisible && tabId == "subscribe")))
            ) {
                AppLogger.log("inline 不可见状态, itemPosition:" + itemPosition + "   isItemHolderPlaying:" + isItemHolderPlaying + "   playHolder:" + playHolder)
                if (playHolder != null && playHolder!!.isItemViewHolder()) {
                    playHolder?.removePlayer(kPlayerManager.getPlayerView()!!)
                }
                playHolder = null
                isItemHolderPlaying = false

                // The card is gone or hidden, so playback moves to mini mode or closes.
                setPlayerMiniIfEnabled()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Should be called before playback starts, because tabId begins empty and must match
     * playTabId.
     */
    fun updateRecyclerIdentity(tabId: String) {
        this.tabId = tabId
    }

    fun setFirstVisibleItemPosition(position: Int) {
        firstVisibleItemPosition = position
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Injection happens before bus registration, so event handlers can already use the
        // repositories.
        inject(appKodein())
        addOnScrollListener(mOnScrollListener)
        // Paired with the unregister call in onDetachedFromWindow, so a detached list gets no
        // events.
        RxBus.get().register(this)
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnScrollListener(mOnScrollListener)

        RxBus.get().unregister(this)
        // removeOnGlobalLayoutListener exists from API 16 on. Below that, the listener stays
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    @Subscribe
    fun onChangeInlineToMiniEvents(event: ChangeInlineToMiniEvents) {

    }
}
