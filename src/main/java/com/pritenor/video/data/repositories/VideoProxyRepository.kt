/*
 * Keeps an in-memory play list of VideoInfoParams and a cursor, mPosition, filled from a video
 * detail request. getVideoDetailCollection builds the request and subscribes on the io scheduler,
 * observing on the main thread. Each emission replaces the list, capped at the configured maximum
 * size, and posts a VideoDetailListChangedEvent. Callers then walk or edit the list with
 * getNextPlayVideo, setPosition, moveToPrePosition, removeFromPlayList and addMoreVideo, which
 * share that cursor. observeUpdate and unObserveUpdate read the lateinit collection, so
 * getVideoDetailCollection must run before them.
 */
package com.pritenor.video.data.repositories

import android.content.Context
import android.text.TextUtils
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.video.AppConfig
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.ObserverVideoData
import com.pritenor.video.data.collections.VideoDetailListCollection
import com.pritenor.video.data.models.jsondata.VideoInfo
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.VideoDetailListChangedEvent
import com.pritenor.video.util.app.postEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VideoProxyRepository(val mContext: Context) {

    private var mList = ArrayList<VideoInfoParams>()

    /**
     * -1 means no current entry, so the first forward step lands on index 0.
     */
    private var mPosition: Int = -1


    private lateinit var videoDetailListCollection: VideoDetailListCollection<CommonPageVideo>

    /**
     * Get video detail collection
     *
     * @return [VideoDetailListCollection] to update data
     */
    fun getVideoDetailCollection(videoId: String?): VideoDetailListCollection<CommonPageVideo> {
        val params = APIMap.newParamMap()

        // The "vid" key is added only when an id is given; with null the request is sent without
        // it.
        if (videoId != null) {
            params.put("vid", videoId)
        }

        val repo = NetworkDataRepository(mContext, APIUrl.VIDEO_DETAIL_API_URL, params)

        // Each call replaces the stored collection, so observeUpdate and unObserveUpdate act on
        // the newest one.
        videoDetailListCollection = VideoDetailListCollection(repo)
        videoDetailListCollection
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    notifyVideoDataChange(t.videoInfo)
                    // The event is posted after the list has been rebuilt, so listeners see the
                    // new entries.
                    postEvent(VideoDetailListChangedEvent())
                }, { })

        return videoDetailListCollection

    }


    fun getNextPlayVideo(movePosition: Boolean): VideoInfoParams? {
        // With false this only peeks at the entry after the cursor; with true the cursor is
        // advanced as well.
        return findPlayableVideo(mPosition, movePosition)
    }

    fun moveToPrePosition() {
        mPosition--
    }

    fun setPosition(position: Int) {
        // Positions at or past the list size are ignored; negative values are not checked here.
        if (mList.size > position) {
            mPosition = position
        }
    }

    // Skips entries without a video id; when ahead is set, the current position moves along
    private fun findPlayableVideo(position: Int, ahead: Boolean): VideoInfoParams? {
        var target: VideoInfoParams? = null
        var index = 0
        if (ahead) {
            // Example: mPosition 2, entries 3 and 4 have empty ids and entry 5 has one; the
            // recursion moves mPosition to 3, 4 and 5 and returns entry 5. With ahead false, index
            // grows by one per call and mPosition stays put.
            mPosition++
            index = mPosition
        } else {
            index = position + 1
        }

        // Past the end, target stays null and null is returned, even though with ahead set
        // mPosition has already moved beyond the last index.
        if (index < mList.size) {
            target = mList[index]
        }

        return if (target != null && TextUtils.isEmpty(target.commonVideo.video_id)) {
            findPlayableVideo(index, ahead)
        } else {
            target
        }
    }

    private fun notifyVideoDataChange(info: VideoInfo) {
        val newList = ArrayList<VideoInfoParams>()
        // info.data must be non-null; a null page_data yields an empty list, which still replaces
        // the old entries.
        if (info.data!!.page_data != null) {
            val maxPlayListSize = AppConfig.ShareStatus.maxPlayListSize()
            // Example: a cap of 20 and 35 pages keeps the first 20.
            val updatedSize = Math.min(maxPlayListSize, info.data!!.page_data.size)

            for (i in 0 until updatedSize) {
                val param = VideoInfoParams()
                // Only the first card of each page becomes a play entry.
                param.commonVideo = info.data!!.page_data[i].card_data[0]
                newList.add(param)
            }
        }

        // Clearing resets the cursor to -1, so after new data arrives playback starts again from
        // the first entry.
        dataClear()
        mList.addAll(newList)
    }

    fun addMoreVideo(videoMoreList: List<CommonPageVideo>) {
        for (i in videoMoreList.indices) {
            val param = VideoInfoParams()
            // Appends the first card of each item and leaves the cursor as it is.
            param.commonVideo = videoMoreList[i].card_data[0]
            mList.add(param)
        }
    }

    fun getPosition(): Int {
        return mPosition
    }

    fun removeFromPlayList(position: Int) {
        if (position < mList.size) {
            mList.removeAt(position)
            // Removal shifts later entries down by one, so the cursor moves back with them.
            // Example: cursor 3 and position 1 removed gives cursor 2, the same item.
            if (position <= mPosition) {
                mPosition--
            }
        }
    }

    fun dataClear() {
        mList.clear()
        mPosition = -1
    }

    fun observeUpdate(): Observable<ObserverVideoData> {
        return videoDetailListCollection.asObservable()
    }

    fun unObserveUpdate() {
        // Completing the collection ends the stream returned by observeUpdate.
        videoDetailListCollection.complete()
    }

}
