/*
 * Pages the related-video list on a video detail screen: each reply is parsed into a VideoInfo,
 * wrapped with its page number and page size in an ObserverVideoData for subscribers, and its
 * page_data, capped at a configured size, returned as the page. The two names at the end forward
 * to observeUpdate and unObserveUpdate.
 */
package com.pritenor.video.data.collections

import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.response.FixedPagedList
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.VideoInfo
import com.pritenor.video.util.GsonHelper
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 获取视频详情下视频列表的集合数据。
 */
class VideoDetailListCollection<E>(dataRepository: NetworkDataRepository) : FixedPagedList<E>(dataRepository, AppConfig.detailListPrefetchCount(), AppConfig.pageSize()) {

    val subject = BehaviorSubject.create<ObserverVideoData>()

    override fun fetchPage(batchIndex: Int, batchSize: Int): Observable<List<E>> {
        // batchIndex counts from 0 and the request page from 1, so batch 0 loads page 1.
        val index = batchIndex + 1
        setPrefetchCount(index)
        return network.loadPageList(prefetchCount(), batchSize).map { reply ->
            val video = GsonHelper.getInstance().fromJson(reply.toString(), VideoInfo::class.java)
            val obj = ObserverVideoData().apply {
                updatePage(prefetchCount())
                updatePageSize(pageSize())
                updateVideoInfo(video)
            }
            subject.onNext(obj)
            // 列表最多取 maxDetailListSize 条
            if (video.data!!.page_data != null) video.data!!.page_data.subList(0, Math.min(AppConfig.maxDetailListSize(), video.data!!.page_data.size)) as List<E> else mutableListOf<E>()
        }.doOnError {
            subject.onError(it)
        }
    }

    fun observeUpdate(): Observable<ObserverVideoData> {
        return subject
    }

    fun unObserveUpdate() {
        subject.onCompleted()
    }

    /** [observeUpdate] under the name VideoProxyRepository calls. */
    fun asObservable(): Observable<ObserverVideoData> = observeUpdate()

    /** [unObserveUpdate] under the name VideoProxyRepository calls. */
    fun complete() = unObserveUpdate()
}
