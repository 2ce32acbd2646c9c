/*
 * Binds one row of the news list for a reply to the user's comment. The row shows the replier's
 * avatar and name, the reply text, the time since the update, the user's own comment and the video
 * title, or an offline notice when the video is unavailable. Dependencies come from the app-wide
 * Kodein container, injected in init. Each setItems call starts an async liked-state lookup and
 * cancels the previous one. It also sets click handlers that act only when video_status is "1":
 * they send a like, post a CommentJumpEvent or post a PlayVideoEvent.
 */
package com.pritenor.video.ui.adapter.news

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.trackCommentLike
import com.pritenor.video.data.models.jsondata.news.NewsComment
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.events.CommentJumpEvent
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.showToast
import com.pritenor.video.util.format.getTimeStrFromSecondTime
import com.pritenor.video.util.format.diffTime
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Each holder has its own KodeinInjector, and the lazy view lookups run on first use, once
 * itemView is set.
 */
class NewsCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KodeinInjected {
    override val injector = KodeinInjector()
    private val topLineView: View by lazy { itemView.findViewById<View>(R.id.topLineView) }
    private val newsCommentMoreLayout: View by lazy { itemView.findViewById<View>(R.id.newsCommentMoreLayout) }
    private val videoItemPoster: ImageView by lazy { itemView.findViewById<ImageView>(R.id.videoItemPoster) }
    private val newsCommentTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.newsCommentTitle) }
    private val newsContent: TextView by lazy { itemView.findViewById<TextView>(R.id.newsContent) }
    private val newsCommentReplyTime: TextView by lazy { itemView.findViewById<TextView>(R.id.newsCommentReplyTime) }
    private val newsCommentReply: TextView by lazy { itemView.findViewById<TextView>(R.id.newsCommentReply) }
    private val newsCommentVideoTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.newsCommentVideoTitle) }
    private val newsLikeLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.newsLikeLayout) }
    private val newsCommentLike: ImageView by lazy { itemView.findViewById<ImageView>(R.id.newsCommentLike) }
    private val newsCommentLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.newsCommentLayout) }
    private val newsCommentVideoLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.newsCommentVideoLayout) }
    /**
     * The in-flight liked-state lookup for the item bound now; it is replaced on every bind.
     */
    private var likedSubscription: rx.Subscription? = null

    /**
     * These delegated properties resolve through the injector, so they are only usable after
     * inject() in init has run.
     */
    private val userAccountManager by injector.typed.instance(UserAccountTypeRef(), null)
    private val commentRepository by injector.typed.instance(CommentRepositoryTypeRef(), null)

    init {
        // This runs in the constructor so the injected properties are ready before setItems is
        // first called.
        inject(itemView.context.appKodein())
    }

    /**
     * Only the exact string "1" counts as available. For any other value, every click handler
     * below does nothing and the title shows the offline text.
     */
    private fun isVideoNormal(comment: NewsComment): Boolean {
        return comment.video_status == "1"
    }

    /**
     * position, unreadCount and totalCount place the "more" divider; tabUrl is passed into events
     * and analytics.
     */
    fun setItems(commentItem: NewsComment, position: Int,
                 unreadCount: Int, totalCount: Int, tabUrl: String) {
        with(itemView.context) {
            // The avatar is circle-cropped, and RESULT caches the transformed bitmap on disk; the
            // placeholder shows while it loads or when the URL is empty.
            Glide.with(this)
                    .load(commentItem.data.user.uicon)
                    .bitmapTransform(jp.wasabeef.glide.transformations.CropCircleTransformation(this))
                    .placeholder(R.drawable.default_user_image_background)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(videoItemPoster)
            newsCommentTitle.text = commentItem.data.user.uname
            newsContent.text = commentItem.data.content
            // update_time is a string parsed with toLong(), so a non-numeric value throws
            // NumberFormatException during binding.
            newsCommentReplyTime.text = getTimeStrFromSecondTime(diffTime(commentItem.data.update_time.toLong()))
            newsCommentReply.text = "我：" + commentItem.data.comment.content
            if (isVideoNormal(commentItem)) {
                newsCommentVideoTitle.text = commentItem.video_detail.video_title
            } else {
                newsCommentVideoTitle.text = resources.getString(R.string.video_offline_text)
            }
            // Example: with unreadCount 3 and totalCount 10, the row at position 3 (the first read
            // item) shows the "more" layout and hides its top line. If every item is unread, the
            // layout never appears.
            if (position == unreadCount && totalCount != unreadCount) {
                newsCommentMoreLayout.visibility = View.VISIBLE
                topLineView.visibility = View.GONE
            } else {
                newsCommentMoreLayout.visibility = View.GONE
                topLineView.visibility = View.VISIBLE
            }
            // 更新点赞状态
            newsCommentLike.setImageResource(R.drawable.icon_video_praise_normal)
            // Holders are recycled, so a lookup still running for the previously bound comment
            // must be cancelled, or its late result would repaint this row's icon.
            likedSubscription?.unsubscribe()
            // Both !! calls throw when no account or user id is present, so binding assumes a
            // signed-in user. The query runs on the io scheduler and its result is applied on the
            // main thread.
            likedSubscription = commentRepository.isCommentLiked(userAccountManager.getAccountInfo()!!.getUserId()!!, commentItem.data.comment_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<Boolean> { isLiked ->
                        if (isLiked) {
                            // The icon is set only when the lookup succeeds. After an error, it
                            // stays unliked, as set before the lookup.
                            newsCommentLike.setImageResource(R.drawable.icon_video_praise_press)
                        } else {
                            newsCommentLike.setImageResource(R.drawable.icon_video_praise_normal)
                        }
                    }, ErrorIgnoreAction)
            // Listeners are set again on every bind, so each closure captures the comment bound
            // now rather than one from an earlier bind.
            newsLikeLayout.onClick {
                if (isVideoNormal(commentItem)) {
                    val userId = userAccountManager.getAccountInfo()!!.getUserId()!!
                    val commentId = commentItem.data.comment_id
                    val receiver = commentItem.data.user.uid
                    // The like is sent from the current user to the replier's uid as receiver;
                    // this request is not kept in likedSubscription.
                    commentRepository.likeComment(userId, commentId, receiver)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action1<Boolean> { isLike ->
                                if (isLike) {
                                    newsCommentLike.setImageResource(R.drawable.icon_video_praise_press)
                                    val string = resources.getString(R.string.news_like_success)
                                    showToast(this, string)
                                } else {
                                    newsCommentLike.setImageResource(R.drawable.icon_video_praise_normal)
                                }
                                // Analytics record both true and false outcomes; an error skips
                                // tracking entirely, because LikeErrorIgnoreAction takes it.
                                trackCommentLike(this, tabUrl,
                                        commentId, userId, receiver, isLike)
                            }, LikeErrorIgnoreAction)
                }
            }
            newsCommentLayout.onClick {
                if (isVideoNormal(commentItem)) {
                    // The event carries the comment id, its item id, the replier's uid and the
                    // tab.
                    postEvent(CommentJumpEvent(
                            commentItem.data.comment_id,
                            commentItem.data.item_id,
                            commentItem.data.user.uid,
                            tabUrl))
                }
            }
            newsCommentReply.onClick {
                if (isVideoNormal(commentItem)) {
                    val params = VideoInfoParams()
                    params.setCommonVideo(commentItem.video_detail)
                    params.setList(false)
                    // Tapping the reply text opens the video with setList(false), the same as a
                    // tap on the row.
                    postEvent(PlayVideoEvent(params, tabUrl))
                }
            }
            // Clickable children consume their own taps, so this fires only for touches outside
            // them.
            itemView.onClick {
                if (isVideoNormal(commentItem)) {
                    val params = VideoInfoParams()
                    params.setCommonVideo(commentItem.video_detail)
                    params.setList(false)
                    postEvent(PlayVideoEvent(params, tabUrl))
                }
            }
            newsCommentVideoLayout.onClick {
                if (isVideoNormal(commentItem)) {
                    val params = VideoInfoParams()
                    params.setCommonVideo(commentItem.video_detail)
                    params.setList(true)
                    // Only the video strip opens playback with setList(true).
                    postEvent(PlayVideoEvent(params, tabUrl))
                }
            }
        }
    }
}
