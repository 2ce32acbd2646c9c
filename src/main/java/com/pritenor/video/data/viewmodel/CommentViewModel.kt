/*
 * Pages through the sub comments of one comment, given by commentInfoId, using the injected
 * CommentRepository. Refresh and load-more each update pageNo through the base class first, then
 * request that page with pageSize. initLocalCommentData builds a one-item list from a
 * CommentReplyData without any request.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.models.jsondata.CommentReplyData
import com.pritenor.video.data.models.jsondata.CommentSubInfo
import com.pritenor.video.data.models.jsondata.CommentSubList
import com.pritenor.video.data.repositories.CommentRepository
import rx.Observable

class CommentViewModel(context: Context, private val commentInfoId: String?) : ListViewModel<CommentSubList>(context) {

    /**
     * Copies the reply's ids, text, author and target fields into a new CommentSubInfo. It sets
     * like_num to 0 and _hot to false, and returns a fresh list holding only that item.
     */
    fun initLocalCommentData(commentReplyData: CommentReplyData): ArrayList<CommentSubInfo> {
        val subList = ArrayList<CommentSubInfo>()
        val subInfo = CommentSubInfo()
        subInfo.id = commentReplyData.id
        subInfo.like_num = 0
        subInfo.at = commentReplyData.at
          subInfo.content = commentReplyData.content
        subInfo._hot = false
        subInfo.uid = commentReplyData.uid
        subInfo.uname = commentReplyData.uname
        subInfo.uicon = commentReplyData.uicon
        subInfo.to_uid = commentReplyData.to_uid
        subInfo.to_uicon = commentReplyData.to_uicon
        subInfo.to_uname = commentReplyData.to_uname
        subInfo.to_comment_id = commentReplyData.to_comment_id
        subList.add(subInfo)
        return subList
    }

    private class CommentRepositoryType : TypeReference<CommentRepository>()

    /**
     * The repository is resolved lazily from the injector on first use, with a null tag.
     */
    private val commentRepository by injector.typed.instance(CommentRepositoryType(), null)

    override fun loadRefreshData(): Observable<CommentSubList> {
        updatePageNoByRefresh()
        /**
         * commentInfoId may be null and is passed to the repository as it is.
         */
        return commentRepository.loadCommentSubList(pageNo, pageSize, commentInfoId)
    }

    override fun loadMoreData(): Observable<CommentSubList> {
        updatePageNoByLoadMore()
        return commentRepository.loadCommentSubList(pageNo, pageSize, commentInfoId)
    }
}
