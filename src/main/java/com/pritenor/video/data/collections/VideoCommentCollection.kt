/*
 * Pages the comments under a video: each reply is parsed into a CommentList, which sets the offset
 * and total row count, pushes the all-comment count to observers and yields page_data. addHeader
 * puts a comment the user just posted at the front of the list without a reload.
 */
package com.pritenor.video.data.collections

import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.response.FixedPagedList
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.CommentList
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.models.jsondata.CommentReplyData
import com.pritenor.video.util.GsonHelper
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 获取视频详情下评论内容的集合数据。
 */
class VideoCommentCollection<E>(dataRepository: NetworkDataRepository) : FixedPagedList<E>(dataRepository, AppConfig.commentPrefetchCount(), AppConfig.pageSize()) {

    val subject = BehaviorSubject.create<Int>()

    /**
     * 把本地发出的回复转换成一条评论数据
     */
    private fun toPageData(data: CommentReplyData): List<CommentPageData> {
        // A fresh comment starts with no likes, no subcomments and is not hot; it is wrapped in a
        // one-row list so prependList can take it.
        val pageData = mutableListOf<CommentPageData>()
        pageData.add(CommentPageData().apply {
            id = data.id
            sub_num = 0
            subcomment = ArrayList()
            like_num = 0
            at = data.at
            content = data.content
            is_hot = false
            uid = data.uid
            uicon = data.uicon
            uname = data.uname
        })
        return pageData
    }

    fun addHeader(commentReplyData: CommentReplyData) {
        var pageData = toPageData(commentReplyData)
        super.prependList(pageData as List<E>)
    }

    override fun fetchPage(batchIndex: Int, batchSize: Int): Observable<List<E>> {
        val index = batchIndex + 1
        setPrefetchCount(index)
        return network.loadPageList(prefetchCount(), batchSize).map { reply ->
            val list = GsonHelper.getInstance().fromJson(reply.toString(), CommentList::class.java)
            if (list.data!!.page_data != null) {
                // When rows come back, the offset is the number of hot comments.
                setOffset(list.data!!.top_comment_num)
            } else {
                // Without rows the offset is (prefetchCount() - 1) * pageSize(): with 3 and 20
                // this gives 40.
                setOffset((prefetchCount() - 1) * pageSize())
            }
            subject.onNext(list.data!!.all_comment_num)
            // The list holds the hot comments first and then all of them: that many rows.
            setTotalCount(list.data!!.top_comment_num + list.data!!.all_comment_num)
            if (list.data!!.page_data != null) list.data!!.page_data as List<E> else mutableListOf<E>()
        }.doOnError {
            // onError ends the subject, so count observers get no further values after one failed
            // page.
            subject.onError(it)
        }
    }

    fun observeUpdate(): Observable<Int> {
        return subject
    }
}
