/*
 * Builds the rows of a video detail screen: ad slots, three title rows, a playlist of related
 * videos, a "more" row and a bottom ad, each drawn by a delegate registered under its own view
 * type. At construction it injects the repository, loads the video and ad collections and
 * subscribes to repository and ad updates. Repository updates with type 1 refresh the title,
 * resize the playlist and push the new video to observers. Dislike removal maps adapter positions
 * to collection indices through the item delegate's drift. release and unObserveSizeUpdate each
 * end a different part of this wiring.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.library.datacollection.response.DataObserver
import com.pritenor.library.datacollection.listener.ListenerProxies
import com.pritenor.video.AppConfig
import com.pritenor.video.R
import com.pritenor.video.ad.manager.VideoDetailAdManager
import com.pritenor.video.data.collections.ObserverVideoData
import com.pritenor.video.data.collections.VideoDetailAdvertListCollection
import com.pritenor.video.data.collections.VideoDetailListCollection
import com.pritenor.video.data.models.jsondata.BannerAdvert
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.VideoProxyRepository
import com.pritenor.video.events.DislikeVideoEvent
import com.pritenor.video.ui.adapter.RVAdapter
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.showToast
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class VideoDetailAdapter(val context: Context, val commonVideo: CommonVideo, val tabUrl: String) : RVAdapter(), KodeinInjected {
    override val injector: KodeinInjector = KodeinInjector()

    /**
     * Resolved from the injector, so it can be read only after inject has run in init.
     */
    val videoProxyRepository: VideoProxyRepository by instance()

    //视频的observable，提供给外部注册
    private val subjectVideo: BehaviorSubject<CommonVideo> = rx.lang.kotlin.BehaviorSubject()

    //多种事件的managerSubscription
    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    private var videoTitleDelegate: VideoTitleDelegate<DataItemCollection<*>>
    var videoMoreDelegate: VideoMoreDelegate<DataItemCollection<*>>
    var videoItemDelegate: VideoDetailItemDelegate<DataItemCollection<*>>

    /**
     * Fixed rows added to the collection size in getItemCount.
     */
    companion object {
        val VIDEO_AD_COUNT = 1
        val VIDEO_TITLE_COUNT = 3
        val VIDEO_MORE_COUNT = 1
    }

    private var mDataCollection: VideoDetailListCollection<CommonPageVideo>
    private var mAdCollection: VideoDetailAdvertListCollection<BannerAdvert>

    init {
        // Must come first: the repository read just below is unavailable until injection.
        inject(context.appKodein())
        videoTitleDelegate = VideoTitleDelegate(commonVideo, tabUrl)
        videoMoreDelegate = VideoMoreDelegate()
        videoItemDelegate = VideoDetailItemDelegate("videoDetail", tabUrl, this)
        videoItemDelegate.updateVideoId(commonVideo.video_id)
        mDataCollection = videoProxyRepository.getVideoDetailCollection(commonVideo.video_id)
        // The initial size is the configured cap, until a type 1 update trims it to the real page
        // size.
        mDataCollection.setTotalCount(AppConfig.detailVideoCount())
        //第一个广告
        delegatesManager.addDelegate(100, VideoFirstAdvertDelegate<DataItemCollection<*>>(this))
        delegatesManager.addDelegate(101, videoTitleDelegate)
        delegatesManager.addDelegate(102, VideoTopAdvertDelegate<DataItemCollection<*>>(this))
        //guessulike
        delegatesManager.addDelegate(103, GuessULikeDelegate<DataItemCollection<*>>())
        delegatesManager.addDelegate(104, videoItemDelegate)
        delegatesManager.addDelegate(105, videoMoreDelegate)
        delegatesManager.addDelegate(106, VideoBottomAdvertDelegate<DataItemCollection<*>>(this))
        delegatesManager.setFallbackDelegate(VideoDetailDefaultDelegate<DataItemCollection<*>>())
        mAdCollection = VideoDetailAdManager.getInstance().loadAdvertCollection(context, commonVideo.video_id)
        Log.d("AdDataRepoIml", "load ad: " + mAdCollection)
        Log.d("AdDataRepoIml", "load(0)")
        // Registers this adapter, through a proxy typed as DataObserver, as the observer of the
        // video collection.
        mDataCollection.registerObserver(ListenerProxies.create(mDataCollection, DataObserver::class.java, this))
        // Work is subscribed on the io scheduler and delivered on the main thread, so every
        // notifyDataSetChanged here runs on the UI thread.
        val disposableSizeChange = videoProxyRepository.observeUpdate().subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    val observerVideoData = it as ObserverVideoData
                    // Only type 1 updates are handled; others are ignored.
                    if (observerVideoData.type == 1) {
                        // Videos beyond the cap go to the more row. With a cap of 10 and 15 page
                        // items, items 10 to 14 become the bottom list.
                        if (observerVideoData.response.data!!.page_data?.size ?: 0 > AppConfig.detailVideoCount()) {
                            val restVideo = observerVideoData.response.data!!.page_data.subList(AppConfig.detailVideoCount(), observerVideoData.response.data!!.page_data.size)
                            videoMoreDelegate.setVideoBottomList(restVideo)
                        }
                        videoTitleDelegate.networkVideo = observerVideoData.response.data!!.video!!
                        subjectVideo.onNext(observerVideoData.response.data!!.video!!)
                        if (observerVideoData.response.data!!.page_data == null) {
                            mDataCollection.setTotalCount(0)
                        } else {
                            // The playlist shows at most the cap: min(10, 15) gives 10 rows, while
                            // a page of 6 gives 6.
                            mDataCollection.setTotalCount(Math.min(AppConfig.detailVideoCount(), observerVideoData.response.data!!.page_data.size))
                        }
                        notifyDataSetChanged()
                    }
                }, { })
        val disposableAdSizeChange = VideoDetailAdManager.getInstance().observeAdvertUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ notifyDataSetChanged() }, { })
        // Both subscriptions are held here so unObserveSizeUpdate can end them together.
        compositeSubscription.add(disposableSizeChange)
        compositeSubscription.add(disposableAdSizeChange)
    }

    /**
     * Adds the five fixed rows to the data size, so 10 videos give 15 rows.
     */
    override fun getItemCount() = mDataCollection.size + VIDEO_AD_COUNT + VIDEO_MORE_COUNT + VIDEO_TITLE_COUNT

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(mDataCollection, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(mDataCollection, position)
    }


    /**
     * Both title fields get the same video, and the item delegate is pointed at its id.
     */
    fun setTitleItem(commonVideo: CommonVideo) {
        videoTitleDelegate.commonVideo = commonVideo
        videoTitleDelegate.networkVideo = commonVideo
        videoItemDelegate.updateVideoId(commonVideo.video_id)
    }

    fun addMoreVideo(videoMoreList: List<CommonPageVideo>) {
        // The repository, the collection and then a full redraw each take the new videos.
        videoProxyRepository.addMoreVideo(videoMoreList)
        mDataCollection.appendList(videoMoreList)
        mDataCollection.setTotalCount(mDataCollection.size + videoMoreList.size)
        notifyDataSetChanged()
    }

    /**
     * 删除播放列表的项
     */
    fun removePlayListItemView(pos: Int) {
        // drift is the offset between an adapter position and a collection index. With a drift of
        // 4, position 6 maps to index 2.
        val drift = videoItemDelegate.drift
        val applicationContext = context.applicationContext
        // Title, ad and more rows fall outside this range and are ignored.
        if (pos - drift >= 0 && pos - drift < mDataCollection.size) {
            val commonPageVideo = mDataCollection.get(pos - drift)
            // The first card's video id is posted as the disliked video before the row is removed.
            val videoId = commonPageVideo.card_data[0].video_id
            postEvent(DislikeVideoEvent(videoId))
            mDataCollection.removeAt(pos - drift)
            notifyItemRemoved(pos)
            mDataCollection.setTotalCount(mDataCollection.size - 1)
            removeGuessULikeIfNeed()

            // Checked before removeFromPlayList so the comparison uses the old playlist order;
            // removing the item now playing gives the "play next" hint.
            if (videoProxyRepository.getPosition() == pos - drift) {
                val string = applicationContext.getString(R.string.dislike_success_play_next_hint)
                applicationContext.showToast(string)
            } else {
                val string = applicationContext.getString(R.string.reduce_suggest_hint)
                applicationContext.showToast(string)
            }
            videoProxyRepository.removeFromPlayList(pos - drift)
        }
    }

    /**
     * 当前列表删除到最后一个时，要把guesslike也删除
     */
    private fun removeGuessULikeIfNeed() {
        // If the last remaining item is a banner card, it is dropped too.
        val lastVideo = mDataCollection.get(mDataCollection.size - 1)
        if (lastVideo != null && lastVideo.card_type == "banner") {
            mDataCollection.removeAt(mDataCollection.size - 1)
            mDataCollection.setTotalCount(mDataCollection.size - 1)
            notifyDataSetChanged()
        }
    }

    /**
     * Exposed as a plain Observable so callers can subscribe but cannot emit.
     */
    fun observeVideoChange(): Observable<CommonVideo> = subjectVideo

    /**
     * Completes the subject, so subscribers get onCompleted; the update subscriptions stay until
     * unObserveSizeUpdate.
     */
    fun release() {
        videoProxyRepository.unObserveUpdate()
        VideoDetailAdManager.getInstance().release()
        subjectVideo.onCompleted()
    }

    fun unObserveSizeUpdate() {
        // clear unsubscribes both held subscriptions but leaves the container usable for new ones.
        compositeSubscription.clear()
    }
}
