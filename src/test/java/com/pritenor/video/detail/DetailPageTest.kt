/*
 * Drives the video detail page and the draggable player panel in Robolectric. Tests open
 * PlayActivity, MainActivity or PanelHostActivity and then tap, scroll and drag real views.
 * waitUntil steps the main looper while background work runs, until the playing video or the views
 * match what is expected. The player is shared across the process through KPlayerManager and
 * VideoProxy, so it is released after each test. The related list's rows are counted from 3, with
 * the ad in row 2 and the author block in row 1.
 */
package com.pritenor.video.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.AppTest
import com.pritenor.video.BaseActivity
import com.pritenor.video.MainActivity
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.await
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.onWifiWithMinuteLongVideos
import com.pritenor.video.ui.fragment.community.CommunityFragment
import com.pritenor.video.ui.fragment.draggablevideo.DraggablePanelFragment
import com.pritenor.video.ui.fragment.draggablevideo.VideoDetailFragment
import com.pritenor.video.ui.fragment.draggablevideo.createDraggablePanelFragment
import com.pritenor.video.ui.widget.draggableview.DraggablePanel
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.videoplayer.VideoProxy
import com.pritenor.video.videoplayer.controller.VideoController
import com.xiaomi.accountsdk.account.XMPassport
import com.xiaomi.accountsdk.account.data.PasswordLoginParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The main screen's video panel alone, as MainFragment adds it. */
class PanelHostActivity : BaseActivity() {
    /**
     * The theme is set before super.onCreate so the views inflate with it; the panel fragment
     * becomes the root of the content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        loadRootFragment(android.R.id.content, createDraggablePanelFragment())
    }
}

class DetailPageTest : AppTest() {

    @Before
    fun onWifi() {
        // Every test plays on wifi with minute-long videos, which the timed steps below rely on.
        onWifiWithMinuteLongVideos(app)
    }

    @After
    fun releasePlayer() {
        // The player and its proxy are process-wide; releasing them keeps one test's playback from
        // carrying into the next.
        KPlayerManager.getInstance(app).release()
        VideoProxy.instance = null
    }

    /** PlayActivity as EntryActivity starts it for videodaily://play?videoId=… */
    private fun open(videoId: String): PlayActivity = Robolectric.buildActivity(PlayActivity::class.java,
            Intent(app, PlayActivity::class.java).putExtra("videoId", videoId).putExtra("from", "push")
                    .putExtra("isOpenVideo", true)).setup().get()

    /**
     * Null until some screen has created the player view.
     */
    private fun player(): VideoController? = KPlayerManager.getInstance(app).playerView()?.controller

    /**
     * True only when the player is running and its current video has this id, so a paused player
     * or an earlier video does not match.
     */
    private fun playing(videoId: String) = player()?.isPlaying() == true && player()!!.currentVideoInfo()!!.commonVideo.video_id == videoId

    private fun relatedCards(videoId: String) = app.kodein.instance<BusinessRepository>().getVideoInfo(videoId).await().data!!.page_data

    private fun detail(videoId: String): CommonVideo = app.kodein.instance<BusinessRepository>().videoDetail(videoId).await()!!

    /**
     * Polls for up to 15 s of real time. Each pass moves the main looper 50 ms of app time on and
     * sleeps 5 ms so background threads can progress. The final assert fails the test if check
     * never held.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue(check())
    }

    /**
     * Gathers the text of every TextView under the view, depth first, so a row can be found by a
     * title it shows.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPlayLinkOpensTheDetailThatPlaysListsRelatedVideosPlaysTheNextAndATappedOne() {
        // Related cards are read from the backend directly, to compare with what the page lists.
        val cards = relatedCards("v09")
        val related = cards[0].card_data[0]
        // The first video card after the first one, to be tapped later.
        val tapped = cards.drop(1).first { it.card_type == "video" }.card_data[0]
        // The play count before opening; opening must raise it by exactly one.
        val plays = detail("v09").play_count
        val activity = open("v09")
        waitUntil { playing("v09") }
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.mainBackView).visibility)
        waitUntil { detail("v09").play_count == plays + 1 }
        val playerView = KPlayerManager.getInstance(app).playerView()!!
        // The player is streaming the video's own URL inside the page's video container.
        assertEquals(detail("v09").play_url, playerView.getMediaPlayer()!!.currentUrl)
        assertTrue(activity.findViewById<ViewGroup>(R.id.videoContainer).indexOfChild(playerView) >= 0)
        waitUntil { backend.received.contains("score_task play v09 1") }

        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        // Related cards start at row 3, so row 3 shows the first one.
        list.scrollToPosition(3)
        waitUntil { texts(list).contains(related.video_title) }

        // Advancing 61 s of app time runs past the minute-long video, so the page moves on to the
        // first related video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil { playing(related.video_id) }

        // The tapped card's row is 3 plus its index; === finds that very card object among the
        // cards.
        list.scrollToPosition(3 + cards.indexOfFirst { it.card_data[0] === tapped })
        waitUntil { texts(list).contains(tapped.video_title) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(tapped.video_title) }
                .findViewById<View>(R.id.video_detail_item).performClick()
        waitUntil { playing(tapped.video_id) }
    }

    @Test
    fun moreUnderTheRelatedVideosListsAllTheRestEvenWhenTappedTwice() {
        val cards = relatedCards("v09")
        val activity = open("v09")
        waitUntil { playing("v09") }
        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        // "More" sits below the first five related cards (rows 3 to 7).
        waitUntil { list.scrollToPosition(8); list.findViewById<View>(R.id.videoDetailMoreLayout)?.isShown == true }
        // Found through the list, since the More row exists only once it has been laid out.
        val more = list.findViewById<View>(R.id.videoMoreImage)
        more.performClick()
        more.performClick() // a quick second tap, before the list is drawn again
        // Even after two taps, the list must reach the last card, at row 3 + size − 1: row 12 for
        // ten cards.
        waitUntil { list.scrollToPosition(3 + cards.size - 1); texts(list).contains(cards.last().card_data[0].video_title) }
    }

    @Test
    fun closingTheAdAboveTheRelatedVideosLeavesEachRelatedVideoInItsRow() {
        val cards = relatedCards("v09")
        val activity = open("v09")
        waitUntil { playing("v09") }
        val list = activity.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        // Null while the row is scrolled out and not bound.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView
        fun topAd() = row(2)?.findViewById<View>(R.id.top_advert_item)
        // Scrolls to the ad's row and waits for its close button to show.
        waitUntil { list.scrollToPosition(2); topAd()?.findViewById<View>(R.id.adCloseBtn)?.isShown == true }
        topAd()!!.findViewById<View>(R.id.adCloseBtn).performClick()
        // The ad is gone once its row no longer shows it.
        waitUntil { topAd()?.isShown != true }
        // The first four related cards are videos (the fifth is the guess-you-like card), in rows 3 to 6.
        for (i in 0..3) waitUntil { list.scrollToPosition(3 + i); row(3 + i)?.let { texts(it).contains(cards[i].card_data[0].video_title) } == true }
    }

    @Test
    fun theAuthorPagesBackArrowOnThePlayScreenReturnsToTheDetailPage() {
        val activity = open("v09")
        waitUntil { playing("v09") }
        // Row 1 holds the author block; tapping it opens CommunityFragment above the detail page.
        activity.findViewById<RecyclerView>(R.id.draggableRecyclerView).scrollToPosition(1)
        waitUntil { activity.findViewById<View>(R.id.videoDetailAuthorLayout)?.isShown == true }
        activity.findViewById<View>(R.id.videoDetailAuthorLayout).performClick()
        waitUntil { activity.topFragment is CommunityFragment }
        activity.findViewById<View>(R.id.communityBackImage).performClick()
        waitUntil { activity.topFragment is VideoDetailFragment }
        // Back pops only the author page: the activity stays open and CommunityFragment is gone.
        assertTrue(!activity.isFinishing && activity.findFragment(CommunityFragment::class.java) == null)
    }

    @Test
    fun moreOnTheGuessYouLikeCardOfTheDetailPageRefreshesTheHomeFeed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.videoItemTitle)?.isShown == true }
        // The home feed's banner shows again when the feed reloads, so its visibility tells
        // whether More refreshed it.
        val refreshed = main.findViewById<TextView>(R.id.videoItemLoadShowText)
        // Waits for the first load's banner to hide, so a later VISIBLE can only come from the
        // refresh.
        waitUntil { refreshed.visibility == View.GONE }
        main.findViewById<View>(R.id.videoItemTitle).performClick()
        waitUntil { main.findViewById<View>(R.id.draggableRecyclerView) != null }
        val list = main.findViewById<RecyclerView>(R.id.draggableRecyclerView)
        // The backend places the card fifth in the related list, below the detail's first rows.
        waitUntil { list.scrollToPosition(7); list.findViewById<View>(R.id.ll_guess_like_more)?.isShown == true }
        assertEquals(listOf("猜你喜欢", "更多"), listOf(R.id.tv_guess_like_title, R.id.tv_guess_like_more).map { list.findViewById<TextView>(it).text.toString() })
        list.findViewById<View>(R.id.ll_guess_like_more).performClick()
        waitUntil { refreshed.visibility == View.VISIBLE }
    }

    @Test
    fun aVideoResumesWhereItsHistoryLeftIt() {
        // The position is in ms; the test waits until the save can be read back before opening the
        // video.
        app.kodein.instance<HistoryRepository>().saveHistory(CommonVideoHistory(detail("v05"), 30000))
        waitUntil { app.kodein.instance<HistoryRepository>().getLastPosition("v05").await() == 30000 }
        open("v05")
        waitUntil { playing("v05") }
        // At least the saved position, since playback may have gone on past it.
        assertTrue(KPlayerManager.getInstance(app).playerView()!!.getCurrentPosition() >= 30000)
    }

    @Test
    fun favouriteAsksToSignInFirstThenFavouritesAndUnfavourites() {
        val activity = open("v03")
        waitUntil { playing("v03") }
        val collect = activity.findViewById<View>(R.id.videoDetailCollectImage)
        val count = activity.findViewById<TextView>(R.id.videoDetailCollectCount)
        val before = detail("v03").love_count
        // Without an account, the first tap shows the login dialog instead of favouriting.
        collect.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.account_login_xiaomi).performClick()
        // The login activity that was started for a result.
        val passport = shadowOf(activity).nextStartedActivityForResult
        // A password login through the account SDK yields the id, token and nickname that the
        // result intent carries back.
        val info = XMPassport.loginByPassword(PasswordLoginParams.Builder()
                .setUserId("sun").setPassword("secret").setServiceId("videodaily").build())
        shadowOf(activity).receiveResult(passport.intent, Activity.RESULT_OK, Intent().putExtra("userId", info.userId)
                .putExtra("serviceToken", info.serviceToken).putExtra("nickName", info.nickName))
        waitUntil { UserAccountManager(app).isLogin() }

        collect.performClick()
        // Each later tap toggles loved on the backend and moves the shown count by one.
        waitUntil { detail("v03").loved == 1 }
        waitUntil { count.text.toString() == (before + 1).toString() }
        collect.performClick()
        waitUntil { detail("v03").loved == 0 }
        waitUntil { count.text.toString() == before.toString() }
    }

    @Test
    fun aTappedVideoOpensInThePanelWhichMinimisesRestoresAndCloses() {
        val activity = Robolectric.buildActivity(PanelHostActivity::class.java).setup().get()
        val fragment = activity.findFragment(DraggablePanelFragment::class.java)!!
        val expanded = mutableListOf<Boolean>()
        // Records every expanded state the fragment emits; the last one is the current state.
        fragment.dragViewExpandedObservable().subscribe { expanded.add(it) }
        // Posted the way a list tap asks the panel to play a video.
        postEvent(PlayVideoEvent(VideoInfoParams().apply { commonVideo = detail("v01") }, "VideoListFragment/recom", 0))
        waitUntil { playing("v01") }
        val panel: DraggablePanel = fragment.draggablePanel
        assertEquals(View.VISIBLE, fragment.view!!.visibility)
        assertTrue(panel.isMaximized && expanded.last())

        // Runs the move, then 60 frames of 16 ms (about one second), calling computeScroll on each
        // frame so the panel's scroller keeps going.
        fun settle(move: () -> Unit) {
            move()
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); panel.computeScroll() }
        }
        settle { panel.minimize() }
        assertTrue(panel.isMinimized && !expanded.last())
        // The close button shows while the panel is minimised.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.closeBtn).visibility)
        settle { panel.maximize() }
        assertTrue(panel.isMaximized && expanded.last())
        settle { panel.minimize() }
        // The panel is minimised first; the close button then hides the fragment and stops
        // playback.
        settle { activity.findViewById<View>(R.id.closeBtn).performClick() }
        assertEquals(View.INVISIBLE, fragment.view!!.visibility)
        assertTrue(!expanded.last() && !player()!!.isPlaying())
    }

    @Test
    fun backOnTheMainScreenWithThePanelOpenGoesToItsDetailPageWhichMinimisesIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.videoItemTitle)?.isShown == true }
        main.findViewById<View>(R.id.videoItemTitle).performClick()
        waitUntil { player()?.isPlaying() == true }
        val fragment = main.getMainFragment()!!.findChildFragment(DraggablePanelFragment::class.java)!!
        val panel = fragment.draggablePanel
        // The panel must be maximised and covering the screen before back is pressed.
        waitUntil { panel.isMaximized && fragment.covers }

        main.onBackPressed()
        // The same frame stepping as the panel tests, so the minimise animation ends.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); panel.computeScroll() }
        assertTrue(panel.isMinimized && !fragment.covers)
        // Back minimises the panel without finishing the activity, and playback goes on.
        assertTrue(!main.isFinishing && player()!!.isPlaying())
    }

    @Test
    fun thePanelDragsDownAndUpAsOftenAsTheUserLikesAndASidewaysSwipeClosesIt() {
        val activity = Robolectric.buildActivity(PanelHostActivity::class.java).setup().get()
        val fragment = activity.findFragment(DraggablePanelFragment::class.java)!!
        postEvent(PlayVideoEvent(VideoInfoParams().apply { commonVideo = detail("v01") }, "VideoListFragment/recom", 0))
        waitUntil { playing("v01") }
        val panel: DraggablePanel = fragment.draggablePanel

        /** A finger dragging the player from its middle by (dx, dy) within 160 ms and letting go; the panel settles. */
        fun drag(dx: Int, dy: Int) {
            // The player's rectangle within the panel; the drag starts from its centre.
            val player = Rect().also { panel.dragView.getHitRect(it) }
            val start = SystemClock.uptimeMillis()
            // Each step is 16 ms and a tenth of the distance; step 5 of drag(60, 300) is the
            // centre plus (30, 150).
            fun touch(action: Int, step: Int) = panel.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, action,
                    player.exactCenterX() + dx * step / 10f, player.exactCenterY() + dy * step / 10f, 0))
            touch(MotionEvent.ACTION_DOWN, 0)
            for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
            touch(MotionEvent.ACTION_UP, 10)
            // Lets the panel settle after the finger lifts.
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); panel.computeScroll() }
        }
        // Done twice, so the drag still works after a full round trip.
        repeat(2) {
            drag(60, 300) // down to the corner the player goes to
            assertTrue(panel.isMinimized)
            drag(0, -300)
            assertTrue(panel.isMaximized)
        }
        drag(60, 300)
        // From minimised, a sideways swipe closes the panel: its view turns invisible and playback
        // stops.
        drag(-300, 0)
        assertEquals(View.INVISIBLE, fragment.view!!.visibility)
        assertTrue(!player()!!.isPlaying())
    }
}
