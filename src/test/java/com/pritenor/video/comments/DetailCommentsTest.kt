/*
 * Tests the comment list on the video detail page, PlayActivity opened with the extras a push link
 * carries, against the test backend. The row helpers lay the list out at a fixed 320 by 470 size
 * and scroll to each position in turn, because off-screen rows have no view holder. Tests cover
 * writing and liking comments, opening a comment's thread, leaving a thread while its reply is
 * still being posted, the order of the first page, and the ad row after the comments. After each
 * test the player singleton is released and VideoProxy.instance is cleared, so the next
 * PlayActivity starts from nothing.
 */
package com.pritenor.video.comments

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.AppTest
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.await
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.feed.find
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.settle
import com.pritenor.video.signInAs
import com.pritenor.video.ui.fragment.comment.CommentInfoFragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.util.app.lastShowToast
import com.pritenor.video.videoplayer.VideoProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Comments on the video detail page (PlayActivity, as a videodaily://play link opens it). */
class DetailCommentsTest : AppTest() {

    @After
    fun releasePlayer() {
        KPlayerManager.getInstance(app).release()
        VideoProxy.instance = null
    }

    /** The rows of the detail page's list, each scrolled to and laid out. */
    private fun RecyclerView.rows(): Sequence<View> = (0 until adapter!!.itemCount).asSequence().mapNotNull { position ->
        scrollToPosition(position)
        // Without a measure and layout after scrolling, the adapter position has no holder, and
        // mapNotNull would skip that row. The sequence is lazy, so comment stops scrolling at the
        // first match.
        measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY))
        layout(0, 0, 320, 470)
        findViewHolderForAdapterPosition(position)?.itemView
    }

    /** The row of the comment with this text in the detail page's list, scrolled to. */
    private fun RecyclerView.comment(text: String): View? =
            rows().firstOrNull { it.findViewById<TextView>(R.id.commentContent)?.text?.toString() == text }

    /**
     * Collects the text of every TextView under this view, depth first, so a row's content can be
     * searched whatever its layout.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The detail list of the play screen of this video, as a videodaily://play link opens it. */
    private fun play(videoId: String): RecyclerView = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)
            .putExtra("videoId", videoId).putExtra("from", "push").putExtra("isOpenVideo", true)).setup().get()
            .findViewById(R.id.draggableRecyclerView)

    @Test
    fun aCommentWrittenOnTheDetailPageShowsInItsListAndACommentIsLikedOnce() {
        signInApp("lin")
        // Reset so the like's success toast is not held back by an earlier one.
        lastShowToast = 0
        val activity = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)
                .putExtra("videoId", "v03").putExtra("from", "push").putExtra("isOpenVideo", true)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        // The page's adapter arrives asynchronously, and the known comment's row shows only once
        // the comments have loaded, so the wait is longer.
        until(15000) { list.adapter != null && list.comment("支持一下") != null }

        activity.findViewById<View>(R.id.commentReplyView).performClick()
        until { activity.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown }
        activity.findViewById<EditText>(R.id.videoCommentWriteReplyBig).setText("第一条")
        activity.findViewById<View>(R.id.videoCommentPublic).performClick()
        until { list.comment("第一条") != null }

        // Reads the like count shown on the comment's row, fetched again each time because a
        // rebind can replace the row.
        val likes = { list.comment("支持一下")!!.findViewById<TextView>(R.id.commentLikeCount).text.toString().toInt() }
        val before = likes()
        list.comment("支持一下")!!.findViewById<View>(R.id.commentLikeLayout).performClick()
        until { likes() == before + 1 }
        assertEquals(app.getString(R.string.news_like_success), ShadowToast.getTextOfLatestToast())
        // A second tap must not add another like: the count stays one higher, and the backend
        // records the like for u_lin on c014.
        list.comment("支持一下")!!.findViewById<View>(R.id.commentLikeLayout).performClick()
        settle()
        assertEquals(before + 1, likes())
        assertTrue(app.kodein.instance<CommentRepository>().isCommentLiked("u_lin", "c014").await())
    }

    @Test
    fun aCommentsRepliesOpenItsThread() {
        signInAs(backend, "sun")
        // Sun's reply on c013 is the row the thread page must show at position 1, under the
        // comment itself.
        app.kodein.instance<CommentRepository>().postCommentReply("同问", "v03", "c013", null).await()
        val activity = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)
                .putExtra("videoId", "v03").putExtra("from", "push").putExtra("isOpenVideo", true)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        until(15000) { list.adapter != null && list.comment("背景音乐叫什么？") != null }
        // Tapping a comment's reply count opens its thread page, which has the comment reply
        // layout.
        list.comment("背景音乐叫什么？")!!.findViewById<View>(R.id.commentReplyCount).performClick()
        until { activity.findViewById<View>(R.id.commentReplyItemLayout)?.isShown == true }
        val thread = activity.findViewById<KRefreshLayout>(R.id.refreshLayout).recyclerView
        until { thread.adapter!!.itemCount == 2 }
        assertEquals("同问", thread.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.commentContent).text.toString())
    }

    @Test
    fun aReplyPublishedAsItsThreadIsLeftIsPostedAndTheDetailPageCarriesOn() {
        signInApp("lin")
        val comments = app.kodein.instance<CommentRepository>()
        comments.postCommentReply("同问", "v03", "c013", null).await()
        val activity = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)
                .putExtra("videoId", "v03").putExtra("from", "push").putExtra("isOpenVideo", true)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        until(15000) { list.adapter != null && list.comment("背景音乐叫什么？") != null }
        list.comment("背景音乐叫什么？")!!.findViewById<View>(R.id.commentReplyCount).performClick()
        until { activity.supportFragmentManager.find(CommentInfoFragment::class.java)?.view?.isShown == true }
        val thread = activity.supportFragmentManager.find(CommentInfoFragment::class.java)!!.view!!
        thread.findViewById<View>(R.id.videoCommentReplyText).performClick()
        until { thread.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown }
        thread.findViewById<EditText>(R.id.videoCommentWriteReplyBig).setText("先走一步")
        // What the main thread can't handle ends the app on a device; here it is kept.
        val crashes = mutableListOf<Throwable>()
        val mainThread = Thread.currentThread()
        val deviceHandler = mainThread.uncaughtExceptionHandler
        mainThread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Back and publish tapped in one go: the page leaves before the reply's answer comes.
            thread.findViewById<View>(R.id.titleBarBack).performClick()
            thread.findViewById<View>(R.id.videoCommentPublic).performClick()
            // The reply is still posted even though its page left before the backend answered.
            until { comments.loadCommentSubList(1, 10, "c013").await().data!!.page_data.any { it.content == "先走一步" } }
            // Back on the detail page, a comment on the video is answered after the reply was.
            activity.findViewById<View>(R.id.commentReplyView).performClick()
            until { activity.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown }
            activity.findViewById<EditText>(R.id.videoCommentWriteReplyBig).setText("回来了")
            activity.findViewById<View>(R.id.videoCommentPublic).performClick()
            until { list.comment("回来了") != null }
        } finally {
            // The original handler is put back in finally, so later tests see the normal handler.
            mainThread.setUncaughtExceptionHandler(deviceHandler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun theFirstPageHoldsTheHotCommentsAheadOfAFullPageSoNoCommentIsLost() {
        signInAs(backend, "sun")
        // Eight new comments plus the three the video already has make eleven by time, and the two
        // hot comments come first, 13 rows in all.
        repeat(8) { app.kodein.instance<CommentRepository>().postVideoComment("评论$it", "v03").await() }
        val list = play("v03")
        until(15000) { list.adapter != null && list.comment("评论7") != null }
        val comments = { list.rows().mapNotNull { it.findViewById<TextView>(R.id.commentContent)?.text?.toString() }.toList() }
        until { comments().size == 13 }
        // The two hot comments, then all eleven by time.
        assertEquals(listOf("背景音乐叫什么？", "厉害了"), comments().take(2))
        // The oldest three close the time-ordered list, so the two hot comments show up again at
        // the end.
        assertEquals(listOf("厉害了", "支持一下", "背景音乐叫什么？"), comments().takeLast(3))
    }

    @Test
    fun theCommentListShowsItsAdAfterTheComments() {
        val list = play("v03")
        until(15000) { list.adapter != null && list.comment("支持一下") != null }
        until {
            // Rows before the first comment are skipped, so the ad has to appear after the
            // comments, visible and showing its offer text.
            list.rows().dropWhile { it.findViewById<View>(R.id.commentContent) == null }
                    .any { it.visibility == View.VISIBLE && "好物限时特惠" in it.texts() }
        }
    }
}
