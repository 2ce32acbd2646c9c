/*
 * Collects a reply to a video or to a comment and switches the bottom area between a one-line bar
 * and an expanded input box. Callers set the target ids with updateCommentId or updateVideoId and
 * the mode with updateIsReplyVideo or the "isReplyVideo" argument; the publish tap reads
 * isReplyVideo to choose replyVideo or replyComment. Requests run on the io scheduler and their
 * results are handled on the main thread, only while the view still exists. Each collapse emits a
 * ReplyResult carrying the "senderFrom" argument: a successful post emits true with the reply
 * data, and a dismissal emits false with null.
 */
package com.pritenor.video.ui.fragment.comment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.CommentReply
import com.pritenor.video.data.models.jsondata.CommentReplyData
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.manager.SpManager
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.ActivityUtils
import com.pritenor.video.util.app.showSnackbar
import com.pritenor.video.util.app.showToast
import kotlinx.android.synthetic.main.comment_reply_fragment.*
import org.jetbrains.anko.onClick
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.BehaviorSubject
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class CommentReplyFragment : BaseFragment() {

    /**
     * replyComment needs this and commentId to be non-empty before it posts; replyVideo passes
     * this to the repository unchecked, even when null.
     */
    var videoId: String? = null
    var commentId: String? = null
    /**
     * Passed to postCommentReply unchecked, so it is still null if updateCommentId was never
     * called.
     */
    var toUserId: String? = null
    var isReplyVideo = false
    /**
     * These three are resolved from the injector on first use, not when the fragment is built.
     */
    val userAccountManager: UserAccountManager by injector.instance()
    private val commentRepository: CommentRepository by injector.instance()
    private val spManager: SpManager by injector.instance()

    /*回复评论结果通知*/
    val subject: BehaviorSubject<ReplyResult> = BehaviorSubject()

    // Back key released while the big input box is open collapses it
    private val backKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true to consume the key only when the box was open; returning false lets the
            // back key go on to the activity.
            hideVideoCommentBottomWriteBig()
        } else {
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.comment_reply_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or a missing key both give false. This runs before
        // initCommentListener so that the first title set there matches the mode.
        isReplyVideo = arguments?.getBoolean("isReplyVideo") ?: false
        initCommentListener()
    }

    fun updateCommentId(videoId: String?, commentId: String?, toUserId: String) {
        this.videoId = videoId
        this.commentId = commentId
        this.toUserId = toUserId
    }


    private fun initCommentListener() {
        // Set on the expanded text field because that field holds focus while it is open, so it is
        // the view that receives the key event.
        videoCommentWriteReplyBig.setOnKeyListener(backKeyListener)
        videoCommentBottomWriteSmall.onClick {
            // A logged-out user is sent to the login flow instead of getting the expanded box.
            if (!userAccountManager.isLoggedIn()) {
                activity?.let {
                    userAccountManager.login(it)
                }
            } else {
                updateToPublish()
            }
        }

        videoCommentBottomBack.onClick {
            AdTracker.trackComment(context, videoId, "reply_back_click", mFragmentName)
            hideVideoCommentBottomWriteBig()
        }

        videoCommentPublic.onClick {
            AdTracker.trackComment(context, videoId, "reply_commit_click", mFragmentName)
            // The mode is read at tap time, so a later updateIsReplyVideo call takes effect
            // without binding the listener again.
            if (isReplyVideo) {
                replyVideo()
            } else {
                replyComment()
            }
        }
        updateCommentTitle()
    }

    private fun replyComment() {
        val comment = videoCommentWriteReplyBig.text.toString()
        // Empty text is not checked here. If either id is missing the tap does nothing, and the
        // button stays clickable because it has not been disabled yet.
        if (commentId.isNullOrEmpty() || videoId.isNullOrEmpty()) {
            return
        }
        // Disabled until the request ends so repeated taps cannot post the same text twice. Both
        // the success and error callbacks re-enable it, but only while the fragment's view still
        // exists.
        videoCommentPublic.isClickable = false
        commentRepository.postCommentReply(comment, videoId!!, commentId!!, toUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ reply: CommentReply ->
            if (view != null) {
                if (reply.data != null) {
                    // The first-reply flag is shared with replyVideo. The first successful post
                    // from either path shows a snackbar once and clears the flag; later successes
                    // show a toast instead.
                    if (spManager.isFirstReply()) {
                        spManager.setFirstReply(false)
                        // The context is cast to Activity to get its decor view, which serves as
                        // the snackbar's parent.
                        val parentView = (context as Activity).window.decorView
                        val title = context.resources.getString(R.string.comment_snake_title)
                        val content = context.resources.getString(R.string.comment_snake_content)
                        showSnackbar(parentView, title, content)
                    } else {
                        val content = context.resources.getString(R.string.comment_sub_reply_success)
                        context.showToast(content)
                    }
                    updateUIAfterSendReply(isReplyVideo, reply.data!!)
                } else {
                    val content = context.resources.getString(R.string.comment_sub_reply_error)
                    context.showToast(content)
                }
                // Reached after both a success and a response with no data, so the button comes
                // back in either case.
                videoCommentPublic.isClickable = true
            }

        }, { error: Throwable ->
            if (view != null) {
                val content = context.resources.getString(R.string.comment_sub_reply_error)
                context.showToast(content)
                videoCommentPublic.isClickable = true
            }
        })


    }


    /**
     * Unlike replyComment, this checks no ids and passes videoId even if it is null.
     */
    private fun replyVideo() {

        val comment = videoCommentWriteReplyBig.text.toString()
        videoCommentPublic.isClickable = false
        commentRepository.postVideoComment(comment, videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ reply: CommentReply ->
            if (view != null) {
                if (reply.data != null) {
                    if (spManager.isFirstReply()) {
                        spManager.setFirstReply(false)
                        val parentView = (context as Activity).window.decorView
                        val title = context.resources.getString(R.string.comment_snake_title)
                        val content = context.resources.getString(R.string.comment_snake_content)
                        showSnackbar(parentView, title, content)
                    } else {
                        val content = context.resources.getString(R.string.comment_reply_success)
                        context.showToast(content)
                    }
                    // The isReplyVideo field at callback time is what gets reported, not
                    // necessarily its value when the tap happened.
                    updateUIAfterSendReply(isReplyVideo, reply.data!!)
                } else {
                    val content = context.resources.getString(R.string.comment_reply_error)
                    context.showToast(content)
                }
                videoCommentPublic.isClickable = true
            }

        }, { error: Throwable ->
            if (view != null) {
                val content = context.resources.getString(R.string.comment_reply_error)
                context.showToast(content)
                videoCommentPublic.isClickable = true
            }
        })

    }

    /**
     * Refreshes the title right away, so it needs the view to exist already.
     */
    fun updateIsReplyVideo(isReplyVideo: Boolean) {
        this.isReplyVideo = isReplyVideo
        updateCommentTitle()
    }

    private fun updateCommentTitle() {
        when (isReplyVideo) {
            true -> commentReplyTitle.text = context.resources.getString(R.string.comment_write_comment)
            false -> commentReplyTitle.text = context.resources.getString(R.string.comment_reply_comment)
        }
    }

    /**
     * The parameter shadows the field of the same name, and this method uses the parameter.
     */
    private fun updateUIAfterSendReply(isReplyVideo: Boolean, commentReplyData: CommentReplyData) {
        videoCommentWriteReplyBig.setText("")
        videoCommentBottomWriteSmall.visibility = LinearLayout.VISIBLE
        videoCommentBottomWriteBig.visibility = LinearLayout.GONE
        ActivityUtils.hideSoftInput(context as Activity)
        // Collapses the same way as hideVideoCommentBottomWriteBig, but reports success together
        // with the server's reply data.
        subject.onNext(ReplyResult(true, arguments?.getString("senderFrom") ?: "", isReplyVideo, commentReplyData))
    }


    /**
     * Changes only videoId; commentId and toUserId keep their earlier values.
     */
    fun updateVideoId(videoId: String?) {
        this.videoId = videoId
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Returns true when the big input box was open and has been collapsed
    private fun hideVideoCommentBottomWriteBig(): Boolean {
        // The bar being GONE is how the code tells that the expanded box is open.
        if (videoCommentBottomWriteSmall.visibility == LinearLayout.GONE) {
            videoCommentBottomWriteSmall.visibility = LinearLayout.VISIBLE
            videoCommentBottomWriteBig.visibility = LinearLayout.GONE
            ActivityUtils.hideSoftInput(context as Activity)
            // A dismissal is reported as false with null data, so observers can tell it apart from
            // a posted reply.
            subject.onNext(ReplyResult(false, arguments?.getString("senderFrom") ?: "", isReplyVideo, null))
            return true
        }
        return false
    }


    /**
     * Public and does no login check; only the bar's click handler sends logged-out users to login
     * first.
     */
    fun updateToPublish() {
        videoCommentBottomWriteSmall.visibility = LinearLayout.GONE
        videoCommentBottomWriteBig.visibility = LinearLayout.VISIBLE
        videoCommentWriteReplyBig.requestFocus()
        val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state, so if the keyboard is already showing this
        // call hides it.
        mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    /**
     * Because it is a BehaviorSubject, a new subscriber immediately receives the latest
     * ReplyResult, if one was emitted.
     */
    fun observeReplyResult(): Observable<ReplyResult> = subject

}
