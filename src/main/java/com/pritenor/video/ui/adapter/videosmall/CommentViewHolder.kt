/*
 * Binds one comment into the row, fetching the account manager and comment repository from the
 * app's Kodein on every bind. Taps on the text post CommentListDoComment, and taps on the reply
 * count post CommentSubEvents. The like icon's state comes from an asynchronous isCommentLiked
 * check. A tap on the like area calls likeComment off the main thread and updates the row when the
 * answer arrives.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.trackCommentLike
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.events.CommentListDoComment
import com.pritenor.video.events.CommentSubEvents
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.showToast
import com.pritenor.video.util.format.diffTime
import com.pritenor.video.util.format.getTimeStrFromSecondTime
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A row of the video's comment list (also the holder of its title, empty and ad rows, which
 * don't bind). The comment: writer, how long ago, hot mark, text, likes and replies. Tapping the
 * text answers the comment in [tabUrl]'s screen, the reply count opens the thread, the like icon
 * likes it (once: the backend and DbIsCommentLike remember it) and asks to sign in first.
 */
class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(comment: CommentPageData, videoId: String?, position: Int, tabUrl: String) {
        val context = itemView.context
        val accountManager = context.appKodein().instance<UserAccountManager>()
        val commentRepository = context.appKodein().instance<CommentRepository>()
        Glide.with(context).load(comment.uicon).placeholder(R.drawable.default_user_image_background)
                .into(itemView.findViewById<ImageView>(R.id.commentUserIcon))
        itemView.findViewById<TextView>(R.id.commentUserName).text = comment.uname
        itemView.findViewById<TextView>(R.id.commentTime).text = getTimeStrFromSecondTime(diffTime(comment.at))
        itemView.findViewById<View>(R.id.commentHot).visibility = if (comment.is_hot) View.VISIBLE else View.GONE
        val content = itemView.findViewById<TextView>(R.id.commentContent)
        content.text = comment.content
        content.setOnClickListener { postEvent(CommentListDoComment(tabUrl, comment.id, comment.uid, comment.uname)) }
        val replies = itemView.findViewById<TextView>(R.id.commentReplyCount)
        replies.visibility = if (comment.sub_num > 0) View.VISIBLE else View.GONE
        replies.text = context.getString(R.string.comment_reply_count, comment.sub_num)
        replies.setOnClickListener { postEvent(CommentSubEvents(comment, videoId ?: "")) }

        val likeImage = itemView.findViewById<ImageView>(R.id.commentLikeImage)
        val likeCount = itemView.findViewById<TextView>(R.id.commentLikeCount)
        likeCount.text = comment.like_num.toString()
        // Reset to the unliked icon first, because the holder is recycled and the check below only
        // ever switches to the pressed icon.
        likeImage.setImageResource(R.drawable.icon_video_praise_normal)
        // Signed-out users skip the check and see the unliked icon. An error from the check is
        // ignored and leaves the icon unliked.
        accountManager.getAccountInfo()?.userId?.let { userId ->
            commentRepository.isCommentLiked(userId, comment.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ liked -> if (liked) likeImage.setImageResource(R.drawable.icon_video_praise_press) }, {})
        }
        // The listener reads the account again at tap time, so signing in after the row was bound
        // counts.
        itemView.findViewById<View>(R.id.commentLikeLayout).setOnClickListener {
            val userId = accountManager.getAccountInfo()?.userId
            // When signed out, the tap starts sign-in with the row's context as the Activity and
            // does not like. The like is not retried after sign-in.
            if (userId == null) {
                accountManager.login(context as Activity)
                return@setOnClickListener
            }
            // Runs on the io scheduler and answers on the main thread. A failed call is dropped
            // with no change and no message.
            commentRepository.likeComment(userId, comment.id, comment.uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ liked ->
                        if (liked) {
                            // Raises the count on the model itself, so rebinding this comment
                            // keeps it. For example, 7 likes become 8 both on screen and in
                            // comment.like_num.
                            comment.like_num++
                            likeCount.text = comment.like_num.toString()
                            likeImage.setImageResource(R.drawable.icon_video_praise_press)
                            showToast(context, context.getString(R.string.news_like_success))
                        }
                        // Tracked for every answer, liked or not, with the tab, the comment id,
                        // the liker and the comment's author.
                        trackCommentLike(context, tabUrl, comment.id, userId, comment.uid, liked)
                    }, {})
        }
    }
}
