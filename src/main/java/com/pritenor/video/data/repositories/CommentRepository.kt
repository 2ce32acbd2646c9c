/*
 * Wraps the comment endpoints in Rx Observables. Each network method builds a parameter map, sends
 * it through apiClient, and maps the JSON reply either to a model or to a Boolean. Posting a
 * comment and posting a reply share postComment, which parses the reply into CommentReply. Likes
 * go through ActionResultMapper instead. A like that comes back true starts rememberLike, which
 * writes a local DbIsCommentLike row; isCommentLiked later counts those rows, so the liked state
 * is known on this device without asking the backend.
 */
package com.pritenor.video.data.repositories

/*
 * Endpoints called here (APIClient adds the device and user query, which names the signed-in
 * user, to every URL; a GET also gets page_no and page_size). Every reply is a JSON object; any
 * HTTP status but 200 is an error. A video's own comment list (/api/comment_get/1) is read by
 * VideoCommentCollection, not here.
 *
 * VIDEO_COMMENT_COMMENT_SEND       POST (JSON body)   /api/comment_send/1   (sign-in required)
 *     params:  vid, content
 *     reads:   data (the comment just posted: id, uid, uname, uicon, content, at); null or
 *              absent = not posted
 * VIDEO_COMMENT_SUB_SEND_API_URL   POST (JSON body)   /api/comment_send_sub/1   (sign-in required)
 *     params:  vid, comment_id (the comment the thread belongs to), content,
 *              to_uid (the user replied to; left out when empty)
 *     reads:   data (as above, plus to_uid, to_uname, to_uicon, to_comment_id); null or absent =
 *              not posted
 * VIDEO_COMMENT_SUB_LIST_API_URL   GET   /api/comment_get_sub/1
 *     params:  comment_id (left out when unknown), page_no (from 1), page_size
 *     reads:   data.page_data (the replies of that page: id, uid, uname, uicon, content, at,
 *              like_num, _hot, to_uid, to_uname, to_uicon, to_comment_id)
 * VIDEO_COMMENT_LIKE_API_URL       POST (JSON body)   /api/comment_send_like/1   (sign-in required)
 *     params:  comment_id, to_uid (the comment's author, who is told of the like)
 *     reads:   data.result (1 = liked); a like is then kept locally in DbIsCommentLike
 */

import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.db.DbIsCommentLike
import com.pritenor.video.data.models.jsondata.CommentReply
import com.pritenor.video.data.models.jsondata.CommentSubList
import com.pritenor.video.util.GsonHelper
import com.sabres.SabresException
import com.sabres.CountCallback
import rx.Observable

/**
 * Posting comments and replies, a comment's reply thread, and comment likes.
 */
class CommentRepository(val apiClient: APIClient) {

    /**
     * Posts a comment on the video; the reply's data is null when it was not posted.
     */
    fun postVideoComment(content: String, videoId: String?): Observable<CommentReply> {
        // A null or empty id fails the Observable at once with IllegalArgumentException, so no
        // request is made and the caller's onError receives it.
        if (videoId.isNullOrEmpty()) {
            return Observable.error(IllegalArgumentException("no video to comment on"))
        }
        val params = APIMap.newParamMap()
        // The !! cannot throw here, because the guard above already returned for null.
        params["vid"] = videoId!!
        params["content"] = content
        return postComment(APIUrl.VIDEO_COMMENT_COMMENT_SEND, params)
    }

    /**
     * Posts a reply in the thread of commentId, addressed to toUserId when given.
     */
    fun postCommentReply(content: String, videoId: String, commentId: String, toUserId: String?): Observable<CommentReply> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        params["comment_id"] = commentId
        params["content"] = content
        // A null or empty toUserId leaves to_uid out of the map entirely instead of sending an
        // empty value.
        if (!toUserId.isNullOrEmpty()) {
            params["to_uid"] = toUserId!!
        }
        return postComment(APIUrl.VIDEO_COMMENT_SUB_SEND_API_URL, params)
    }

    /**
     * One page (from 1) of the replies to a comment.
     */
    fun loadCommentSubList(pageNo: Int, pageSize: Int, commentId: String?): Observable<CommentSubList> {
        val params = APIMap.newParamMap()
        // Without a comment id the request carries no comment_id at all. The page fields are still
        // set from the arguments as strings, so page 2 of 20 sends "2" and "20".
        if (commentId != null) {
            params["comment_id"] = commentId
        }
        params["page_no"] = pageNo.toString()
        params["page_size"] = pageSize.toString()
        // The reply JSONObject is turned back into text for Gson to map onto CommentSubList. An
        // exception thrown inside map reaches the subscriber as onError.
        return apiClient.doGetRequest(APIUrl.VIDEO_COMMENT_SUB_LIST_API_URL, params)
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), CommentSubList::class.java)
                }
    }

    /**
     * Likes the comment for userId; emits true once liked, and the like is then remembered for
     * [isCommentLiked].
     */
    fun likeComment(userId: String, commentId: String, receiverUid: String): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["comment_id"] = commentId
        params["to_uid"] = receiverUid
        // ActionResultMapper turns the reply into a Boolean. Only true starts rememberLike, and
        // because doOnNext runs before the value is passed on, the local write has begun before
        // the subscriber sees true.
        return apiClient.doPostRequest(APIUrl.VIDEO_COMMENT_LIKE_API_URL, params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map(ActionResultMapper)
                .doOnNext { liked ->
                    if (liked) {
                        rememberLike(userId, commentId)
                    }
                }
    }

    /**
     * Whether userId has liked the comment on this device.
     */
    fun isCommentLiked(userId: String, commentId: String): Observable<Boolean> {
        // Counts local rows that match both the comment and the user, in the background. A count
        // above zero emits true, a null or zero count emits false, and a query error goes to
        // onError. Only likes made through likeComment on this device are counted.
        return Observable.create<Boolean> { subscriber ->
            DbIsCommentLike.query
                    .whereEqualTo(DbIsCommentLike.COMMENT_ID, commentId)
                    .whereEqualTo(DbIsCommentLike.USER_ID, userId)
                    .countInBackground(CountCallback { count: Long?, e: SabresException? ->
                        if (e == null) {
                            subscriber.onNext(count != null && count > 0)
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(e)
                        }
                    })
        }
    }

    /**
     * Shared by comment and reply posting: the params go as a JSON body, and the whole reply is
     * parsed into CommentReply, whose data stays null when the backend did not post.
     */
    private fun postComment(url: String, params: MutableMap<String, String>): Observable<CommentReply> {
        return apiClient.doPostRequest(url, params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), CommentReply::class.java)
                }
    }

    // One row per user and comment: a second like of the same comment adds nothing.
    private fun rememberLike(userId: String, commentId: String) {
        // A count error skips the insert, so the local mark is simply missing while the
        // server-side like stands. A null count is treated like zero.
        DbIsCommentLike.query
                .whereEqualTo(DbIsCommentLike.COMMENT_ID, commentId)
                .whereEqualTo(DbIsCommentLike.USER_ID, userId)
                .countInBackground(CountCallback { count: Long?, e: SabresException? ->
                    if (e == null && (count == null || count == 0L)) {
                        val like = DbIsCommentLike()
                        like.setCommentId(commentId)
                        like.setUserId(userId)
                        like.saveInBackground()
                    }
                })
    }
}
