/*
 * Shows one video in a shared player above a draggable list that holds the video's detail items
 * followed by its comments, with a bottom bar for commenting, collecting and sharing.
 * onViewCreated reads the starting NotifyVideoPlayEvent and posts loadViewAndData. That method
 * wires the views, reply fragment, share sheet and observers, then hands the event to
 * onNotifyVideoPlayEvent. From there preparePlay updates videoInfo, then the toolbar, then the
 * list, then starts playback. The player view comes from KPlayerManager: it is moved into
 * videoContainer on each onResume, removed on onStop, and its listeners are dropped in onDestroy.
 * Methods marked @Subscribe react to bus events, for example pausing, resuming, commenting,
 * sharing and playing the next video.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.library.datacollection.widget.RVCompositeAdapter
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.events.CommentListDoComment
import com.pritenor.video.events.CommentSubEvents
import com.pritenor.video.events.CommunitySubscribeChangeEvent
import com.pritenor.video.events.HideVideoDetailPageEvent
import com.pritenor.video.events.NotifyAutoPlayEvent
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.events.PauseVideoEvents
import com.pritenor.video.events.PlayNextIfPlayerVisibleEvent
import com.pritenor.video.events.PlayRequestEvent
import com.pritenor.video.events.RefreshVideoList
import com.pritenor.video.events.ResumeVideoEvents
import com.pritenor.video.events.SchemeEvent
import com.pritenor.video.events.StartToCommunityEvent
import com.pritenor.video.events.VideoDetailCommentAdEvents
import com.pritenor.video.events.VideoDetailListChangedEvent
import com.pritenor.video.events.VideoDetailShareEvent
import com.pritenor.video.events.VideoItemRemoveEvent
import com.pritenor.video.events.VideoBottomListEvent
import com.pritenor.video.ext.deferOnGlobalLayout
import com.pritenor.video.ext.statistics
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.mivideo.MiTaskViewModel
import com.pritenor.video.ui.adapter.homelist.getDislikeTags
import com.pritenor.video.ui.adapter.homelist.getStatisticExt
import com.pritenor.video.ui.adapter.videosmall.VideoCommentAdapter
import com.pritenor.video.ui.adapter.videosmall.VideoDetailAdapter
import com.pritenor.video.ui.adapter.videosmall.VideoDetailItemDelegate
import com.pritenor.video.ui.dialog.DislikeSheetDialog
import com.pritenor.video.ui.dialog.ShareSheetDialog
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.fragment.comment.CommentReplyFragment
import com.pritenor.video.ui.fragment.comment.createCommentReplyFragment
import com.pritenor.video.ui.fragment.comment.createCommentInfoFragment
import com.pritenor.video.ui.fragment.community.createCommunityFragment
import com.pritenor.video.ui.widget.CollectImageView
import com.pritenor.video.ui.widget.ExposeRecyclerView
import com.pritenor.video.util.app.dip2px
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.showToast
import com.pritenor.video.util.format.getCountStrFromCount
import com.pritenor.video.util.getColor
import com.pritenor.video.util.logPlayerStat
import com.pritenor.video.util.logViewClickCard
import com.pritenor.video.util.recordEvent
import com.pritenor.video.videoplayer.KPlayerView
import com.pritenor.video.videoplayer.PlayerSizeMode
import com.pritenor.video.videoplayer.VideoProxy
import com.pritenor.video.videoplayer.lifecircle.PlayerLifecycleInterceptor
import com.pritenor.video.videoplayer.listener.ErrorHandleListener
import com.pritenor.video.videoplayer.listener.PlayListener
import com.trello.rxlifecycle.FragmentEvent

import java.util.ArrayList

import org.jetbrains.anko.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VideoDetailFragment : BaseFragment() {
    /*******************data*********************/
    private val videoRepository: VideoRepository by injector.typed.instance(VideoRepositoryTypeToken(), null)
    private val orientationManager: OrientationManager by injector.typed.instance(OrientationManagerTypeToken(), null)
    private val historyRepository: HistoryRepository by injector.typed.instance(HistoryRepositoryTypeToken(), null)
    private val businessRepository: BusinessRepository by injector.typed.instance(BusinessRepositoryTypeToken(), null)
    private val miTaskViewModel: MiTaskViewModel by injector.typed.instance(MiVideoTypeToken(), null)
    private val accountManager: UserAccountManager by injector.typed.instance(AccountTypeToken(), null)
    /*******************business*********************/
    private var kPlayerManager: KPlayerManager? = null
    /**
     * Set from the arguments in onViewCreated, or from saved state in onViewStateRestored. The
     * arguments must carry it under ARG_EVENT, because onViewCreated reads playEvent.video
     * straight after.
     */
    private lateinit var playEvent: NotifyVideoPlayEvent
    /**
     * The video the page currently shows. preparePlay replaces it, and the toolbar, reply and bus
     * handlers change fields of its commonVideo in place.
     */
    private lateinit var videoInfo: VideoInfoParams
    /**
     * Initialised only in loadViewAndData, which loads it into videoCommentWriteLayout hidden.
     */
    private lateinit var commentReplyFragment: CommentReplyFragment
    private var linearLayoutManager: LinearLayoutManager? = null
    private var compositeAdapter: RVCompositeAdapter? = null
    private var videoDetailAdapter: VideoDetailAdapter? = null
    private var videoCommentAdapter: VideoCommentAdapter? = null
    /**
     * Created in loadViewAndData, so it stays null until that posted work has run.
     */
    var shareSheet: ShareSheetDialog? = null
    /**
     * Height of the draggable handle, measured after layout. It is used as the list's top padding
     * and as the resting offset for the scroll correction.
     */
    var topPadding: Int = 0
    /**
     * One-shot flag: scrollToPosition sets it, and the next onScrolled call clears it while
     * nudging the target item into place.
     */
    var canContinueMove: Boolean = false
    private lateinit var inputRootView: View
    /**
     * Watches the window's decor view for the soft keyboard. Its isInputShow decides whether an
     * auto-play event is held back.
     */
    private lateinit var inputObservable: InputObservable
    private var lateInitAction: Runnable? = null
    private var createdView: View? = null
    /**
     * Position of the playing video in the home list. -1 when the event came from elsewhere, in
     * which case a dislike posts no VideoItemRemoveEvent.
     */
    private var currentVideoInHomeListPosition: Int = -1
    /*******************listener*********************/
    private val mPlayerListener: PlayListener = object : PlayListener {
        override fun onStart() {
            timber.log.Timber.d("playListener onStart......")
            doMiVideoTask(MiTaskViewModel.PLAY_TASK_TYPE)
        }

        override fun onPause() {}

        override fun onComplete() {
            timber.log.Timber.d("playListener onComplete........")
            doMiVideoTask(MiTaskViewModel.DURATION_TASK_TYPE)
            videoController?.controller?.handleComplete()
        }

        override fun onSizeModeChanged(playerSizeMode: PlayerSizeMode) {}

        override fun onError(e: Throwable) {}

        override fun onStateChanged(state: Int) {}

    }

    private val mPlayerErrorHandleListener: ErrorHandleListener = object : ErrorHandleListener {
        override fun onRetry() {
            // Retry replays the last play event, and only when isVisible is true.
            mLastVideoPlayEvent?.run {
                if (isVisible) {
                    onNotifyVideoPlayEvent(this)
                }
            }
        }

        override fun onGiveUp() {
        }
    }

    /**
     * Added to the controller in initVideoController and removed again in onPause and onDestroy.
     */
    private val lifecycleInterceptor = object : PlayerLifecycleInterceptor {
        override fun shouldIntercept(): Boolean {
            // Player lifecycle handling is held off while the login dialog shows or isVisible is false.
            return isCurrentDialogShowing() || !isVisible
        }
    }


    /*******************business_id*********************/
    private var mLastVideoPlayEvent: NotifyVideoPlayEvent? = null
    /**
     * True only while a pause made by onSupportInvisible is in force.
     */
    private var mVideoPausedByInvisible: Boolean = false
    private lateinit var draggableHandle: View
    private lateinit var videoDetailHomeLayout: LinearLayout
    private lateinit var videoDetailCommentImage: ImageView
    private lateinit var videoDetailCommentCount: TextView
    private lateinit var videoDetailCollectImage: CollectImageView
    private lateinit var videoDetailCollectCount: TextView
    private lateinit var videoDetailShareLayout: LinearLayout
    private lateinit var commentReplyView: TextView
    /**
     * The shared player view from KPlayerManager. It is fetched on each onResume and set to null
     * in onDestroy, and each use goes through a null check.
     */
    private var videoController: KPlayerView? = null
    /**
     * An auto-play event held while the share sheet or the keyboard is showing.
     * onNotifyAutoPlayEvent posts it again and clears it, and any non-auto-play event discards it.
     */
    private var autoPlayEvent: NotifyVideoPlayEvent? = null
    private lateinit var videoContainer: FrameLayout
    private lateinit var draggableRecyclerView: ExposeRecyclerView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? = inflater.inflate(R.layout.fragment_video_detail, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The application context keeps the manager from holding this fragment's activity.
        kPlayerManager = KPlayerManager.getInstance(context.applicationContext)
        if (arguments != null && arguments!!.getParcelable<NotifyVideoPlayEvent>(ARG_EVENT) != null) {
            playEvent = arguments!!.getParcelable(ARG_EVENT)
        }
        // Reads playEvent, so it must have been set just above.
        videoInfo = playEvent.video
        videoContainer = view.findViewById(R.id.videoContainer)
        draggableHandle = view.findViewById(R.id.draggableHandle)
        draggableRecyclerView = view.findViewById(R.id.draggableRecyclerView)
        videoDetailHomeLayout = view.findViewById(R.id.videoDetailHomeLayout)
        videoDetailCommentImage = view.findViewById(R.id.videoDetailCommentImage)
        videoDetailCommentCount = view.findViewById(R.id.videoDetailCommentCount)
        videoDetailCollectImage = view.findViewById(R.id.videoDetailCollectImage)
        videoDetailCollectCount = view.findViewById(R.id.videoDetailCollectCount)
        videoDetailShareLayout = view.findViewById(R.id.videoDetailShareLayout)
        commentReplyView = view.findViewById(R.id.commentReplyView)
        // The work is posted so it runs after the view is attached. The Runnable is kept so onDestroyView
        // can remove it if it has not run yet.
        lateInitAction = Runnable {
            loadViewAndData()
        }
        createdView = view
        createdView?.post(lateInitAction)
        // The handle is handed to the list, which uses it as its top view.
        draggableRecyclerView.setTopView(draggableHandle)
    }

    override fun onBackPressedSupport(): Boolean {
        var back = true
        // The player gets the back press first. If it does not handle it, an open share sheet is
        // dismissed before the page itself. back is true unless super.onBackPressedSupport() returns false inside
        // PlayActivity.
        if (kPlayerManager == null || !(kPlayerManager?.handleBackPressed()?:false)) {
            if (shareSheet != null && shareSheet!!.isShow) {//优先隐藏分享面板
                shareSheet?.dismiss()
            } else {
                if (activity!=null && activity is PlayActivity) {
                    back = super.onBackPressedSupport()
                } else {
                    // Outside PlayActivity, pop minimises the draggable panel instead of removing
                    // the page.
                    pop()
                }
            }
        }
        return back
    }

    /** In the main screen's video panel the page is the panel's root: leaving it minimises the panel. */
    override fun pop() {
        val panel = parentFragment as? DraggablePanelFragment
        if (panel != null) panel.draggablePanel.minimize() else super.pop()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        timber.log.Timber.d("onSupportVisible")
        // Orientation is unlocked on both becoming visible and becoming invisible, so a lock never
        // survives a page switch.
        orientationManager.unlockOrientation()
        videoController?.controller?.run {
            // Only a pause made by onSupportInvisible is undone here, so a video the user paused stays paused.
            if (mVideoPausedByInvisible && isPaused()) {
                mVideoPausedByInvisible = false
                resume()
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        timber.log.Timber.d("onSupportInvisible")
        orientationManager.unlockOrientation()
        // Only a video that is playing is paused and flagged, so a video already paused by the
        // user is not resumed later.
        videoController?.controller?.run { if (isPlaying()) {
            mVideoPausedByInvisible = true
            pause()
        } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        createdView?.removeCallbacks(lateInitAction)
        // The subscriptions made in loadViewAndData that are bound to DESTROY_VIEW end here too,
        // while the adapter frees its own resources.
        videoDetailAdapter?.release()
    }

    override fun onResume() {
        super.onResume()
        // Run on every resume, because onStop takes the shared player view out of this page's
        // container.
        initVideoController()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing the share sheet here means it cannot stay open over another screen.
        if (shareSheet != null && shareSheet!!.isShow)
            shareSheet?.dismiss()
        // Taken off so the controller does not consult this page while it is paused.
        // initVideoController adds it back on resume.
        videoController?.controller?.removeLifecycleInterceptor(lifecycleInterceptor)
    }

    override fun onStop() {
        // The position is saved while videoController still refers to the player, before the view
        // leaves the container.
        savePlayPosition()
        videoContainer.removeView(videoController)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoController?.controller?.removePlayListener(mPlayerListener)
        videoController?.controller?.removeErrorHandleListener(mPlayerErrorHandleListener)
        videoController?.controller?.removeLifecycleInterceptor(lifecycleInterceptor)
        videoController = null
        // Clears the data held by the detail adapter's video proxy repository once the page is
        // destroyed.
        videoDetailAdapter?.videoProxyRepository?.dataClear()
    }

    private fun isCurrentDialogShowing(): Boolean {
        // Reports false when the account manager has no login dialog.
        return accountManager.loginDialog()?.isShowing ?: false
    }

    private fun doMiVideoTask(taskType: String) {
        // Reads the video from the shared player, not from videoInfo. Nothing is recorded when no
        // video is loaded, and task types other than play and duration are ignored.
        val commonVideo = KPlayerManager.getInstance(context.applicationContext).playerView()
                ?.controller?.currentVideoInfo()?.commonVideo
        if (commonVideo != null) {
            val videoId = commonVideo.video_id
            val videoDuration = commonVideo.video_duration
            if (taskType == MiTaskViewModel.PLAY_TASK_TYPE) {
                miTaskViewModel.recordTask(MiTaskViewModel.PLAY_TASK_TYPE, videoId, MiTaskViewModel.PLAY_DEFAULT_DATA)
            } else if (taskType == MiTaskViewModel.DURATION_TASK_TYPE) {
                // The duration task sends the video's full video_duration as text, while the play
                // task sends PLAY_DEFAULT_DATA.
                miTaskViewModel.recordTask(MiTaskViewModel.DURATION_TASK_TYPE, videoId, videoDuration.toString())
            }
        }
    }

    private fun loadViewAndData() {
        // The posted work can run after the fragment is detached, and then it does nothing.
        if (!isAdded) return
        // After layout, the handle's height becomes the list's top padding, so item 0 starts right
        // below the handle. For example, a 120 px handle gives 120 px of padding and a topPadding
        // of 120.
        draggableHandle.deferOnGlobalLayout {
            topPadding = height
            draggableRecyclerView.setPadding(0, height, 0, 0)
            draggableRecyclerView.scrollToPosition(0)
        }
        linearLayoutManager = LinearLayoutManager(context)
        draggableRecyclerView.setLayoutManager(linearLayoutManager)
        (draggableRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        commentReplyFragment = createCommentReplyFragment(true, mFragmentName)
        loadRootFragment(R.id.videoCommentWriteLayout, commentReplyFragment)
        // Shows this page and hides the reply fragment just loaded. The reply box opens only
        // through the comment actions below.
        showHideFragment(this, commentReplyFragment)
        inputRootView = activity!!.window.decorView
        inputObservable = InputObservable(inputRootView)
        shareSheet = ShareSheetDialog(activity!!)
        shareSheet?.setClickListener(object : ShareSheetDialog.ShareSheetClickListener() {
            // Choosing dislike from the share sheet closes the sheet first, then opens the dislike
            // dialog. Returning true marks the click as handled.
            override fun onClickDislike(): Boolean {
                shareSheet?.dismiss()
                showDislikeDialog()
                return true
            }
        })
        videoDetailHomeLayout.visibility = View.GONE
        videoDetailShareLayout.onClick {
            postEvent(VideoDetailShareEvent(videoInfo.commonVideo))
        }
        videoDetailCommentImage.onClick {
            if (videoDetailAdapter != null) {
                // The detail adapter sits first in the composite adapter, so its itemCount is the
                // position of the first comment row. For example, five detail items place the
                // first comment at position 5.
                val commentPosition = videoDetailAdapter!!.itemCount
                scrollToPosition(commentPosition)
            }
        }
        (commentReplyView.layoutParams as RelativeLayout.LayoutParams).leftMargin = dip2px(context, 0F)
        commentReplyView.onClick {
            // Writing a comment needs a logged-in user. Otherwise the login flow starts and the
            // reply box stays hidden.
            if (!accountManager.isLogin()){
                 accountManager.login(activity as Activity)
            } else{
                showHideFragment(commentReplyFragment)
                // Puts the reply box in top-level comment mode for the current video id before
                // publishing.
                commentReplyFragment.updateIsReplyVideo(true)
                commentReplyFragment.updateVideoId(videoInfo.commonVideo.video_id)
                commentReplyFragment.updateToPublish()}
        }
        // tell the orientation manager whether the keyboard is open
        inputObservable.observeUpdate().compose(bindUntilEvent<Boolean>(FragmentEvent.DESTROY_VIEW))
                .subscribe({
                    if (it) {
                        orientationManager.setInputShowing(true)
                    } else {
                        orientationManager.setInputShowing(false)
                    }
                }, {})

        // The share sheet's show stream is subscribed with empty handlers, bound to the view's
        // lifetime.
        shareSheet?.observeShow()?.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))?.subscribe({}, {})
        commentReplyFragment.observeReplyResult().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Results are tagged with a fragment name, and only the ones raised by this
                    // page are handled.
                    if (it.fragmentName == mFragmentName) {
                        // Each result, success or not, hides the reply box again and resets it to
                        // reply to the video.
                        showHideFragment(this, commentReplyFragment)
                        commentReplyFragment.updateIsReplyVideo(true)
                        commentReplyFragment.updateVideoId(videoInfo.commonVideo.video_id)
                        if (it.isSuccess) {
                            // Each successful result adds one to comment_count, replies included.
                            // Only a top-level comment is added to the list and updates the count
                            // text.
                            videoInfo.commonVideo.comment_count++
                            if (it.isComment) {
                                videoCommentAdapter?.addComment(it.commentReplyData!!)
                                videoDetailCommentCount.text = videoInfo.commonVideo.comment_count.toString()
                            }
                        }
                    }
                }, {})

        // keep scrolling until the target item sits right below the handle
        draggableRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (canContinueMove) {
                    canContinueMove = false
                    // After scrollToPosition brings a far target in from below, it is the last
                    // fully visible item.
                    val scrollPosition = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()
                    val targetView = linearLayoutManager!!.findViewByPosition(scrollPosition) ?: return
                    val itemTop = targetView.top
                    // Moves the item's top onto topPadding. For example, an item top of 300 with
                    // topPadding 120 scrolls by 180 and lands the item right below the handle.
                    draggableRecyclerView.scrollBy(0, itemTop - topPadding)
                }
            }
        })

        // Each love toggle updates the count text and its colour, then asks the video list to
        // refresh.
        videoDetailCollectImage.observeLoveChange()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    videoDetailCollectCount.text = getCountStrFromCount(it.count)
                    if (it.love) {
                        videoDetailCollectCount.setTextColor(getColor(context, R.color.collect_love))
                    } else {
                        videoDetailCollectCount.setTextColor(getColor(context, R.color.collect_not_love))
                    }
                    postEvent(RefreshVideoList(""))
                }, {})

        postFragmentCreateEvent()
        // The initial event from the arguments goes through the same path as events from the bus.
        onNotifyVideoPlayEvent(playEvent)
    }

    private fun showDislikeDialog() {
        val dialog = DislikeSheetDialog(activity!!)
        val commonVideo = videoInfo.commonVideo
        // tags maps keys to the labels shown. The dialog reports positions, which are turned back
        // into keys through the key order of the same map.
        val tags = getDislikeTags(commonVideo, videoRepository)
        val selectedTags = ArrayList<String>()
        dialog.setListener(object:DislikeSheetDialog.OnDislikeListener {
            override fun onSelectTag(position: Int) {
                // Selecting the same position twice adds its key twice, and unselecting removes
                // one copy.
                selectedTags.add(tags.keys.toTypedArray()[position])
            }
            override fun onUnSelectTag(position: Int) {
                selectedTags.remove(tags.keys.toTypedArray()[position])
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                // drift is the offset of the video items inside the detail adapter, and it is
                // added to the repository's position below.
                val videoOffset = (videoDetailAdapter?.videoItemDelegate as VideoDetailItemDelegate<DataItemCollection<*>>).drift
                // -2 stands in when the adapter or its repository is missing, and that value falls
                // into the removal branch.
                with<Int, Unit>(videoDetailAdapter?.videoProxyRepository?.getPosition()?:-2) {
                    // When the repository reports -1, the video is not removed from the detail
                    // list. Instead the next video is requested, a hint is shown, and the home
                    // list is told to drop the item if the video came from there.
                    if (this == -1) {
                        postEvent(PlayNextIfPlayerVisibleEvent(videoInfo.commonVideo.video_id))
                        context.showToast(context.getString(R.string.dislike_success_play_next_hint))
                        if (currentVideoInHomeListPosition != -1){// playing video is  in the home list
                            postEvent(VideoItemRemoveEvent(currentVideoInHomeListPosition, videoInfo.commonVideo.video_id))
                        }
                    } else{
                        // Otherwise the item at drift plus position is removed. For example, a
                        // drift of 2 and a position of 3 remove item 5.
                        videoDetailAdapter?.removePlayListItemView(videoOffset + this)
                    }
                }

                val paramMap = getStatisticExt(videoInfo.commonVideo)
                // When getStatisticExt returns null, the statistics event is sent without the
                // selected tags.
                paramMap?.put("tags", selectedTags.toTypedArray())
                context.statistics("dislike_confirm_btn_click", "dailog", paramMap)
                videoRepository.dislike(videoInfo.commonVideo.video_id, selectedTags.toTypedArray())
                // The reasons are also stored on the video's once-state, after the dislike request
                // has been sent to the repository.
                videoInfo.commonVideo.stat.onceState.addDisLikeReason(selectedTags)
            }


        })

        val values = tags.values
        dialog.show(values.toTypedArray())
    }

    private fun initVideoController() {
        // The player view is created and attached only when the manager has none, and it is bound
        // to this fragment's lifecycle.
        if (kPlayerManager?.playerView() == null) {
            KPlayerView(context).run {
                kPlayerManager?.attachPlayerView(this)
                kPlayerManager?.bindLifecycle(this@VideoDetailFragment.lifecycle)
            }
        }
        videoController = kPlayerManager?.playerView()!!
        videoController?.run{
            // The player returns to normal size, and this page's listeners and interceptor are
            // registered on each resume.
            this.controller?.setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_NORMAL)
            this.controller?.addErrorHandleListener(mPlayerErrorHandleListener)
            this.controller?.addPlayListener(mPlayerListener)
            this.controller?.addLifecycleInterceptor(lifecycleInterceptor)
            // The view move is posted so it runs on the fragment view's queue. The shared player
            // may still sit in another container, so it is detached from its old parent before
            // being added here.
            view?.post{
                if (videoController?.parent !=null){
                    (videoController?.parent as ViewGroup).removeView(videoController)
                    if (videoContainer!=null && videoController!=null)
                        videoContainer.addView(videoController)
                }else{
                    if (videoContainer!=null && videoController!=null)
                        videoContainer.addView(videoController)
                }

            }
        }
    }

    private fun updateToolbar() {
        // Counts are formatted with getCountStrFromCount, and the collect widget is rebound to the
        // current video under this page's name.
        videoDetailCommentCount.text = getCountStrFromCount(videoInfo.commonVideo.comment_count)
        videoDetailCollectCount.text = getCountStrFromCount(videoInfo.commonVideo.love_count)
        videoDetailCollectImage.setCommonVideoValue(videoInfo.commonVideo, mFragmentName)
    }


    private fun savePlayPosition() {
        if (videoController != null) {
            // The video saved is the one the controller holds, which can differ from videoInfo
            // once a new event has arrived.
            val params = videoController!!.controller.currentVideoInfo()
            val playTime = videoController!!.getCurrentPosition()
            if (params != null) {
                // The view time is saved before the stat is logged, then reset to 0, so the next
                // session of this video starts counting from zero.
                params.commonVideo.saveViewTime()
                context.logPlayerStat(params.commonVideo.stat, playTime, params.commonVideo
                        .stat_ext, params.from, mFragmentName, "")
                params.commonVideo.setViewTime(0)
                // The history entry stores the playback position, and playVideo reads it back to
                // resume there.
                historyRepository.save(CommonVideoHistory(params.commonVideo, playTime))
            }
        }
    }


    private fun preparePlay(params: VideoInfoParams, isListChanged: Boolean) {
        // videoInfo is assigned first because updateToolbar and updateListContent both read it.
        videoInfo = params
        updateToolbar()
        updateListContent(isListChanged)
        playVideo(params)
    }

    private fun playVideo(params: VideoInfoParams) {
        val currentVideoId = videoController?.controller?.currentVideoInfo()?.commonVideo?.video_id
        // The same video id only resumes the controller, with no new history, visit or event
        // record.
        if (currentVideoId == params.commonVideo.video_id) {
            videoController?.controller?.start()
        } else {
            if (videoController!=null) {
                // The outgoing video's position is saved before the new one starts. The new one
                // then starts from its own stored position.
                savePlayPosition()
                val playPosition = historyRepository.playPosition(params.commonVideo.video_id)
                videoController?.controller?.play(params, playPosition)
            }else{
                videoController?.controller?.prepare(params)
            }
            // Every switch to a new video saves a fresh history entry and a visit record, and
            // counts a videoVisit event.
            historyRepository.save(CommonVideoHistory(params.commonVideo))
            videoRepository.addVisitRecord(params.commonVideo.video_id)
            recordEvent("videoVisit", "count")
        }
    }

    private fun updateListContent(isListChanged: Boolean) {
        if (isListChanged) {
            // A changed list gets new adapters, with the detail adapter first and comments second.
            // The old detail adapter is released before it is replaced.
            compositeAdapter = RVCompositeAdapter()
            videoDetailAdapter?.release()
            videoDetailAdapter = VideoDetailAdapter(context.applicationContext, videoInfo.commonVideo, mFragmentName)
            videoCommentAdapter = VideoCommentAdapter(context, videoInfo.commonVideo.video_id, mFragmentName)
            compositeAdapter!!.addAdapter(videoDetailAdapter!!)
            compositeAdapter!!.addAdapter(videoCommentAdapter!!)
            draggableRecyclerView.setAdapter(compositeAdapter)
            videoDetailAdapter!!.observeVideoChange().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                // loved comes from the adapter as sent, while both counts keep the larger value.
                // For example, a local comment_count of 10 and an incoming 8 stay at 10.
                videoInfo.commonVideo.loved = it.loved
                videoInfo.commonVideo.comment_count = Math.max(videoInfo.commonVideo.comment_count, it.comment_count)
                videoInfo.commonVideo.love_count = Math.max(videoInfo.commonVideo.love_count, it.love_count)
                updateToolbar()
                // A video that is not part of a list scrolls to the position given by itemCount.
                if (!videoInfo.isList()) {
                    val videoHeaderPosition = videoDetailAdapter!!.itemCount
                    scrollToPosition(videoHeaderPosition)
                }
            }, {})
        } else {
            // An unchanged list keeps its adapters. It returns to the top, swaps the title item
            // and reloads comments for the new video id.
            draggableRecyclerView.scrollToPosition(0)
            videoDetailAdapter?.setTitleItem(videoInfo.commonVideo)
            videoCommentAdapter?.loadData(videoInfo.commonVideo.video_id)
        }
    }

    /**
     * Targets at or before the first visible item need a single call. Targets past the last visible
     * item also arm the one-shot correction in the scroll listener. Targets between are left as they are.
     */
    private fun scrollToPosition(position: Int) {
        if (position <= linearLayoutManager!!.findFirstVisibleItemPosition()) {
            draggableRecyclerView.scrollToPosition(position)
        } else if (position > linearLayoutManager!!.findLastVisibleItemPosition()) {
            draggableRecyclerView.scrollToPosition(position)
            canContinueMove = true
        }
    }

    @Subscribe
    fun onClickCommunityEvent(event: StartToCommunityEvent) {
        start(createCommunityFragment(event.author.id))
    }

    @Subscribe
    fun onCommunitySubscribeChangeEvent(communitySubscribeChangeEvent: CommunitySubscribeChangeEvent) {
        // Authors are matched by joining cp and name. No author id is compared.
        val subKey = communitySubscribeChangeEvent.author.cp + communitySubscribeChangeEvent.author.name
        if (subKey == videoInfo.commonVideo.author.cp + videoInfo.commonVideo.author.name) {
            videoInfo.commonVideo.author.subscribed = communitySubscribeChangeEvent.author.subscribed
            // The whole detail list is rebound so the subscribe state shown follows the change.
            videoDetailAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onSubCommentEvent(event: CommentSubEvents) {
        start(createCommentInfoFragment(event.comment, event.from))
    }

    @Subscribe
    fun onPauseVideoEvent(event: PauseVideoEvents) {
        timber.log.Timber.d(event.from.toString() + ":pause video")
        // Pausing does not set mVideoPausedByInvisible, so onSupportVisible will not resume this
        // pause.
        videoController?.controller?.pause()
    }

    @Subscribe
    fun onResumeVideoEvent(event: ResumeVideoEvents) {
        // No resume while the login dialog is showing.
        if (!isCurrentDialogShowing()) {
            timber.log.Timber.d(event.from.toString() + ":resume video")
            videoController?.controller?.start()
        }
    }

    @Subscribe
    fun onCommentListDoComment(commentListDoComment: CommentListDoComment) {
        // Only comment requests raised by this page's comment list are handled, and a logged-out
        // user is sent to log in.
        if (commentListDoComment.from == mFragmentName) {
            if (!accountManager.isLogin()) {
                accountManager.login(activity as Activity)
            } else {
                showHideFragment(commentReplyFragment)
                // Puts the reply box in reply mode, aimed at the parent and target comment ids
                // under the current video.
                commentReplyFragment.updateIsReplyVideo(false)
                commentReplyFragment.updateCommentId(videoInfo.commonVideo.video_id, commentListDoComment.parentId, commentListDoComment.targetId)
                commentReplyFragment.updateToPublish()
            }
        }
    }

    @Subscribe
    fun onVideoDetailShareEvent(events: VideoDetailShareEvent) {
        shareSheet?.show(events.videoInfo)
    }

    @Subscribe
    fun onVideoDetailListChangedEvent(event: VideoDetailListChangedEvent) {
        videoController?.cancelAnimation()
    }

    @Subscribe
    fun onNotifyAutoPlayEvent(event: NotifyAutoPlayEvent) {
        // The held event is posted once and cleared, so it cannot be replayed twice.
        if (autoPlayEvent != null) {
            postEvent(autoPlayEvent!!)
            autoPlayEvent = null
        }
    }

    @Subscribe
    fun onNotifyVideoPlayEvent(event: NotifyVideoPlayEvent) {
        timber.log.Timber.d("onNotifyVideoPlayEvent.......")
        // Kept so the error handler's retry can replay it.
        mLastVideoPlayEvent = event
        currentVideoInHomeListPosition = event.itemPositionInList
        if (!event.autoPlay) {
            autoPlayEvent = null
        }
        // An auto-play event arriving while the share sheet or the keyboard is up is held and not
        // played. NotifyAutoPlayEvent replays it later.
        if (event.autoPlay && shareSheet?.isShow!!) {
            autoPlayEvent = event
            return
        }
        if (event.autoPlay && inputObservable.isInputShow) {
            autoPlayEvent = event
            return
        }
        if (event.video.isVideoIdOpen) {
            // Videos opened by id fetch full details first. Non-empty traceId, position and eid
            // from the event are copied onto the fetched video, so the statistics keep the
            // original source.
            businessRepository.videoDetail(event.video.commonVideo.video_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it != null) {
                    if (!TextUtils.isEmpty(event.video.commonVideo.stat.onceState.traceId)) {
                        it.stat.onceState.traceId = event.video.commonVideo.stat.onceState.traceId
                    }
                    if (!TextUtils.isEmpty(event.video.commonVideo.stat.onceState.position)) {
                        it.stat.onceState.position = event.video.commonVideo.stat.onceState.position
                    }
                    if (!TextUtils.isEmpty(event.video.commonVideo.stat.onceState.eid)) {
                        it.stat.onceState.eid = event.video.commonVideo.stat.onceState.eid
                    }
                    event.video.commonVideo = it
                    preparePlay(event.video, true)
                }

            }, {})
        } else if (!TextUtils.isEmpty(event.video.commonVideo.play_url)) {
            // Auto-play logs a card view, rebinds the current list and keeps it, while a
            // user-chosen video rebuilds the list.
            if (event.autoPlay) {
                context.logViewClickCard(mFragmentName, event.video.commonVideo.stat, event.video.commonVideo.stat_ext, event.autoPlay)
                draggableRecyclerView.adapter?.notifyDataSetChanged()
                preparePlay(event.video, false)
            } else {
                preparePlay(event.video, true)
            }
        } else {
            // With neither an id to open nor a play URL, the player shows its play URL error.
            videoController?.controller?.showPlayUrlError()
        }
    }

    @Subscribe
    fun onHideVideoDetailPageEvent(event: HideVideoDetailPageEvent) {
        // Inside PlayActivity the page asks for playback through PlayRequestEvent, and elsewhere
        // it is popped, which minimises the panel.
        if (isAdded && activity is PlayActivity) {
            postEvent(PlayRequestEvent(""))
        }
        else  {
            pop()
        }
    }

    @Subscribe
    fun onVideoMoreClickEvent(event: VideoBottomListEvent) {
        // The next video is looked up before the new videos are added. Only when there was none
        // does the list refresh and VideoProxy play the next video.
        val params = videoDetailAdapter?.videoProxyRepository?.getNextPlayVideo(false)
        videoDetailAdapter?.addMoreVideo(event.videos)
        if (params == null) {
            videoDetailAdapter?.notifyDataSetChanged()
            VideoProxy.getInstance(context).playNext(true)
        }

    }

    @Subscribe
    fun onPlayNextOrCloseVideoView(event: PlayNextIfPlayerVisibleEvent) {
        // Only events for the video this page shows are handled. Without a visible player, a
        // SchemeEvent is posted instead of playing next.
        if (videoInfo.commonVideo.video_id == event.videoId) {
            if (VideoProxy.current()?.playerView() != null) {
                VideoProxy.current()?.playNext(true)
                if (event.showToast){
                    context.applicationContext.showToast(getString(R.string.auto_play_next_video))
                }
            }else{
                postEvent(SchemeEvent("HomeItemDelegate"))
            }
        }
    }

    @Subscribe
    fun onVideoDetailCommentAdEvents(videoDetailCommentAdEvents: VideoDetailCommentAdEvents) {
        videoCommentAdapter?.setAdList(videoDetailCommentAdEvents.ad)
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        // When the restored state holds an event, it replaces playEvent and videoInfo and is
        // played again through the normal path.
        if (bundle?.getParcelable<NotifyVideoPlayEvent>(VideoDetailFragment.ARG_EVENT) != null) {
            playEvent = bundle.getParcelable(VideoDetailFragment.ARG_EVENT)
            videoInfo = playEvent.video
            onNotifyVideoPlayEvent(playEvent)
        }
    }

    companion object {

        /**
         * Key for the NotifyVideoPlayEvent in both the fragment arguments and the restored state
         * bundle.
         */
        const val ARG_EVENT = "event"
    }
}
