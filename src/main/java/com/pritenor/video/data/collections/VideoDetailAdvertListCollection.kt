/*
 * Pages the advert list shown under a video detail: each raw reply is wrapped in a
 * VideoDetailAdvertInfo, published on a BehaviorSubject inside an ObserverVideoAdvertData, and its
 * dataList returned as the page. unObserverUpdate completes the subject, and a failed page ends it
 * with the error.
 */
package com.pritenor.video.data.collections

import android.os.SystemClock
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.response.FixedPagedList
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.VideoDetailAdvertInfo
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 获取视频详情下业务的集合数据。
 */
class VideoDetailAdvertListCollection<E>(dataRepository: NetworkDataRepository) : FixedPagedList<E>(dataRepository, AppConfig.advertPrefetchCount(), AppConfig.pageSize()) {

    val time = SystemClock.uptimeMillis()

    val subject = BehaviorSubject.create<ObserverVideoAdvertData>()

    override fun fetchPage(batchIndex: Int, batchSize: Int): Observable<List<E>> {
        val index = batchIndex + 1
        setPrefetchCount(index)
        return network.loadPageList(prefetchCount(), batchSize).map { reply ->
            setOffset(AppConfig.advertPrefetchCount())
            val advert = VideoDetailAdvertInfo(reply)
            val obj = ObserverVideoAdvertData().apply {
                advertInfo = advert
            }
            subject.onNext(obj)
            advert.dataList as List<E>
        }.doOnError {
            subject.onError(it)
        }
    }

    fun observerUpdate(): Observable<ObserverVideoAdvertData> {
        return subject
    }

    fun unObserverUpdate() {
        // After completion, pages can still load, but the subject sends nothing more.
        subject.onCompleted()
    }
}
