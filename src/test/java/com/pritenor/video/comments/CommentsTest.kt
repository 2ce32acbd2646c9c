/*
 * Exercises comment threads and the messages tab through real fragments hosted in
 * CommentsHostActivity against the test backend. The shared helpers drive the flow: until runs the
 * main looper in 100 ms steps until a check holds, signInApp signs in the way the passport's
 * answer does, host resets the toast gap and loads a fragment, and pullUp drags a list to load its
 * next page. Tests post data first through CommentRepository, then open pages and read rows by
 * adapter position. PollingService counts are read through its observable, which has to be
 * subscribed to before the service starts.
 */
package com.pritenor.video.comments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import com.pritenor.video.service.NewsCountInfo
import com.pritenor.video.service.PollingService
import com.pritenor.video.ui.fragment.news.NewsFragmentKt
import com.pritenor.video.ui.fragment.news.NewsLikeFragment
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.AppTest
import com.pritenor.video.BaseActivity
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.await
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.settle
import com.pritenor.video.signInAs
import com.pritenor.video.ui.fragment.comment.createCommentInfoFragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.util.app.lastShowToast
import com.xiaomi.accountsdk.account.XMPassport
import com.xiaomi.accountsdk.account.data.PasswordLoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A screen of the app's kind (BaseActivity) that the comment and message pages are loaded into. */
class CommentsHostActivity : BaseActivity() {
    /**
     * The theme is set before super.onCreate so the activity's widgets are built with the app's
     * theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** Runs the main looper, its clock moving on (frames, the app's toast gap), until the check holds. */
internal fun until(millis: Long = 10000, check: () -> Boolean) {
    // The deadline is wall-clock time, while each pass moves the looper's own clock on by 100 ms.
    // With the default 10000 ms the loop keeps running until the check holds or ten real seconds
    // pass, and the final assert fails the test if it never held.
    val end = System.currentTimeMillis() + millis
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        settle(20)
    } while (!check() && System.currentTimeMillis() < end)
    assertTrue(check())
}

/** Signs the app in as this user, the way the passport screen's answer does. */
internal fun signInApp(user: String) {
    // Signs in for real on the test passport and hands the manager the same extras the passport
    // screen would return, then waits until it counts as signed in.
    val app = RuntimeEnvironment.getApplication()
    val info = XMPassport.loginByPassword(PasswordLoginParams.Builder()
            .setUserId(user).setPassword("secret").setServiceId("videodaily").build())
    UserAccountManager(app).handleActivityResult(UserAccountManager.REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN, Activity.RESULT_OK,
            Intent().putExtra("userId", info.userId).putExtra("serviceToken", info.serviceToken).putExtra("nickName", info.nickName))
    until { UserAccountManager(app).isLogin() }
}

private fun host(fragment: SupportFragment): Activity {
    // The app shows a toast only 900 ms after the last (the first one too, an earlier test's too).
    lastShowToast = 0
    // A second of looper time also clears the 900 ms gap on the looper's clock.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val host = Robolectric.buildActivity(CommentsHostActivity::class.java).setup().get()
    // Fills the whole screen with the fragment; the wait covers the fragment's view being created
    // after the transaction.
    host.loadRootFragment(android.R.id.content, fragment)
    until { fragment.view != null }
    return host
}

private fun Activity.list(): RecyclerView = findViewById<KRefreshLayout>(R.id.refreshLayout).recyclerView

private fun Fragment.list(): RecyclerView = view!!.findViewById<KRefreshLayout>(R.id.refreshLayout).recyclerView

/**
 * Works only for rows that are laid out; a row off screen has no holder, and the non-null
 * assertion fails.
 */
private fun RecyclerView.textAt(row: Int, id: Int): String =
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()

/** A finger dragging the list up, as far as it goes. */
private fun RecyclerView.pullUp() {
    // Every event uses the same time so they read as one gesture. The moves go from 280 down to
    // -3000 in steps of 40, 83 of them, far past the list's end, so the load-more at the bottom
    // fires.
    val time = SystemClock.uptimeMillis()
    fun touch(action: Int, y: Int) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y.toFloat(), 0))
    touch(MotionEvent.ACTION_DOWN, 300)
    for (y in 280 downTo -3000 step 40) touch(MotionEvent.ACTION_MOVE, y)
    touch(MotionEvent.ACTION_UP, -3000)
}

class CommentsTest : AppTest() {
    /**
     * A getter, so each use resolves the repository from the running test's app container.
     */
    private val comments get() = app.kodein.instance<CommentRepository>()
    /**
     * The thread's opening comment, shown as row 0 of the thread page, with replies from row 1 on.
     */
    private val thread = CommentPageData().apply { id = "c001"; uid = "u_zhao"; uname = "赵二"; content = "这个我喜欢" }

    private fun write(host: Activity, text: String) {
        // Types into the large reply box and taps publish, the path a user takes.
        host.findViewById<EditText>(R.id.videoCommentWriteReplyBig).setText(text)
        host.findViewById<View>(R.id.videoCommentPublic).performClick()
    }

    /** Signed in, the thread open and its reply box shown. */
    private fun replyBoxOfTheThreadSignedIn(): Activity {
        signInApp("lin")
        val host = host(createCommentInfoFragment(thread, "v01"))
        // Tapping the reply bar while signed in opens the large write box, which shows only after
        // the looper runs.
        host.findViewById<View>(R.id.videoCommentReplyText).performClick()
        until { host.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown }
        return host
    }

    @Test
    fun aThreadShowsItsRepliesPageByPage() {
        signInAs(backend, "sun")
        // Twelve replies against a page of ten: the first page shows 11 rows, the thread plus
        // replies 0 to 9.
        repeat(12) { comments.postCommentReply("回复$it", "v01", "c001", null).await() }
        val list = host(createCommentInfoFragment(thread, "v01")).list()
        until { list.adapter!!.itemCount == 11 }
        assertEquals("这个我喜欢", list.textAt(0, R.id.commentContent))
        assertEquals("回复0", list.textAt(1, R.id.commentContent))
        // The second page brings the last two replies, 13 rows; pulling again loads nothing more,
        // so the count stays at 13.
        list.pullUp()
        until { list.adapter!!.itemCount == 13 }
        list.pullUp()
        settle()
        assertEquals(13, list.adapter!!.itemCount)
    }

    @Test
    fun aReplyInTheThreadShowsAtItsTopAndAnEmptyOneIsRefused() {
        val host = replyBoxOfTheThreadSignedIn()
        // An empty reply is refused with a toast and never reaches the backend, which the empty
        // page then confirms.
        write(host, "")
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.comment_sub_reply_error) }
        assertTrue(comments.loadCommentSubList(1, 10, "c001").await().data!!.page_data.isEmpty())
        write(host, "说得好")
        // The new reply appears at row 1, right under the thread, posted under the signed-in
        // u_lin.
        until { host.list().adapter!!.itemCount == 2 }
        assertEquals("说得好", host.list().textAt(1, R.id.commentContent))
        assertEquals("u_lin", comments.loadCommentSubList(1, 10, "c001").await().data!!.page_data.single().uid)
        assertTrue(host.findViewById<View>(R.id.commentReplyItemLayout).isShown)
    }

    @Test
    fun aReplyWithQuotesAndALineBreakReachesTheThreadAsWritten() {
        val host = replyBoxOfTheThreadSignedIn()
        // The text holds quotes and a line break, which have to survive the trip to the backend
        // unchanged.
        write(host, "他说\"好\"\n我也觉得")
        until { host.list().adapter!!.itemCount == 2 }
        assertEquals("他说\"好\"\n我也觉得", comments.loadCommentSubList(1, 10, "c001").await().data!!.page_data.single().content)
    }

    @Test
    fun signedOutTheReplyBarAsksToSignIn() {
        val host = host(createCommentInfoFragment(thread, "v01"))
        // Signed out, the reply bar shows a sign-in prompt and tapping it opens the login dialog
        // instead of the write box.
        assertEquals(app.getString(R.string.video_comment_no_login), host.findViewById<TextView>(R.id.videoCommentReplyText).text)
        host.findViewById<View>(R.id.videoCommentReplyText).performClick()
        assertTrue(UserAccountManager(app).loginDialog()!!.isShowing)
        assertTrue(!host.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown)
    }

    @Test
    fun theMessagesTabAsksToSignInThenShowsRepliesAndLikesToMeWithTheirUnreadCounts() {
        signInAs(backend, "sun")
        // As sun, post a reply on c004 and a like, so that lin has one reply and one like waiting.
        comments.postCommentReply("同意", "v01", "c004", null).await()
        comments.likeComment("u_sun", "c004", "u_lin").await()
        val news = NewsFragmentKt.createNewsFragment()
        val host = host(news)
        // The signed-out messages tab offers sign-in; after signInApp, the replies list loads
        // lin's single reply.
        host.findViewById<View>(R.id.newsLogin).performClick()
        assertTrue(UserAccountManager(app).loginDialog()!!.isShowing)
        signInApp("lin")
        until { host.list().adapter?.itemCount == 1 }
        assertEquals("同意", host.list().textAt(0, R.id.newsContent))

        var counts: NewsCountInfo? = null
        // Subscribed before the service is created, so its first published counts are not missed.
        PollingService.observerPollingUpdate().subscribe({ counts = it }, {})
        val polling = Robolectric.buildService(PollingService::class.java).create()
        try {
            until(15000) { counts == NewsCountInfo(1, 1, 2) }
        } finally {
            // The service is destroyed in finally so it stops polling even when the wait fails.
            polling.destroy()
        }
        val tabs = host.findViewById<TabLayout>(R.id.newsTabLayout)
        // After the poll, each tab's title carries its unread count in brackets.
        assertEquals(listOf("回复我的(1)", "赞我的(1)"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })

        // Tapping the reply row opens its thread with the write box; the reply posted there must
        // be addressed to u_sun.
        host.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.newsCommentLayout).performClick()
        until { host.findViewById<View>(R.id.videoCommentBottomWriteBig).isShown }
        write(host, "谢谢")
        until { comments.loadCommentSubList(1, 10, "c004").await().data!!.page_data.any { it.content == "谢谢" && it.to_uid == "u_sun" } }

        tabs.getTabAt(1)!!.select()
        // The likes tab's fragment is a child of the messages fragment, and there must be exactly
        // one.
        val likes = news.childFragmentManager.fragments.filterIsInstance<NewsLikeFragment>().single()
        until { likes.list().adapter?.itemCount == 1 }
        assertEquals("孙三", likes.list().textAt(0, R.id.newsCommentTitle))
        // Once the likes tab has been viewed, its title drops the unread count.
        assertEquals("赞我的", tabs.getTabAt(1)!!.text.toString())
    }

    @Test
    fun aFailedPollLeavesTheCountsAndTheNextPollPublishesAgain() {
        signInAs(backend, "sun")
        comments.likeComment("u_sun", "c004", "u_lin").await()
        signInApp("lin")
        // An expired token makes the poll's request fail with a 401, and the app signs out on
        // that.
        DeviceInfo.setCredentials("u_lin", "expired")
        var counts: NewsCountInfo? = null
        var ended = false
        // The error callback sets ended, so ended staying false shows the failed poll didn't end
        // the observable.
        PollingService.observerPollingUpdate().subscribe({ counts = it }, { ended = true })
        val failing = Robolectric.buildService(PollingService::class.java).create()
        try {
            until(15000) { !UserAccountManager(app).isLogin() } // the poll's 401 signed out
        } finally {
            failing.destroy()
        }
        assertFalse(ended)
        signInApp("lin")
        // A new service after signing in again must publish counts through the same subscription.
        val polling = Robolectric.buildService(PollingService::class.java).create()
        try {
            until(15000) { counts == NewsCountInfo(0, 1, 1) }
        } finally {
            polling.destroy()
        }
    }
}
