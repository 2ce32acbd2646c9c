/*
 * Drives the home page and the tab feeds in Robolectric, against the test backend. The top-level
 * helpers host a screen, pass app time while real threads finish background work, find fragments
 * nested anywhere, and read a feed's cards from its adapter. Tests tap, scroll and pull real
 * views, then check the cards, dialogs, toasts, bus events and lines the backend received. Play in
 * place and the shared player outlive a test, so tests that start them end with stopInlinePlay.
 */
package com.pritenor.video.feed

import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.miui.systemAdSolution.landingPage.LandingPageService
import com.pritenor.video.AppTest
import com.pritenor.video.BaseActivity
import com.pritenor.video.MainActivity
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.ad.download.AdDownloadDialog
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.InlineStartEvent
import com.pritenor.video.events.ShowDraggablePanelEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.onWifiWithMinuteLongVideos
import com.pritenor.video.settle
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.fragment.draggablevideo.DraggablePanelFragment
import com.pritenor.video.ui.fragment.home.HomeFragment
import com.pritenor.video.ui.fragment.home.HomeFragmentKt.createHomeFragment
import com.pritenor.video.ui.fragment.home.VideoListFragment
import com.pritenor.video.ui.fragment.home.createVideoListFragment
import com.pritenor.video.ui.widget.InlineRecyclerView
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.util.app.lastShowToast
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Lets [millis] of the app's time go by (posted delays, animations) while its background work runs. */
fun pass(millis: Long) {
    // Runs in steps of 10 ms, so any remainder under 10 is dropped. Each step moves the main
    // looper on and sleeps 3 ms of real time; pass(1500) is 150 steps, about 450 ms of real time.
    repeat((millis / 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(3)
    }
}

/** Lets the app's time go by, 100 ms at a time, until [check] holds. */
fun passUntil(check: () -> Boolean) {
    // Up to 301 passes of 100 ms, about 30 s of app time, skipping the pass once check holds; the
    // final assert fails the test if it never did.
    for (i in 0..300) if (!check()) pass(100)
    assertTrue(check())
}

/** The fragment of this type somewhere on the screen. */
fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
        fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.childFragmentManager.find(type) }

/** The main screen as the launcher opens it, once its home page shows the backend's five tabs. */
fun mainScreen(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The home page is ready once its tab bar has five tabs.
    passUntil { main.findViewById<TabLayout>(R.id.mivideoCategoryListTab)?.tabCount == 5 }
    return main
}

/**
 * Throws if no HomeFragment is present, at any depth.
 */
fun MainActivity.home() = supportFragmentManager.find(HomeFragment::class.java)!!

/** A finger pulling the view down by [distance] pixels and letting go. */
fun View.pullDown(distance: Int) {
    // Every event shares one timestamp, and the finger stays at x 50. pullDown(150) moves it
    // through y 50, 60, … 200 and lifts it at 200.
    val time = SystemClock.uptimeMillis()
    fun touch(action: Int, y: Int) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y.toFloat(), 0))
    touch(MotionEvent.ACTION_DOWN, 50)
    for (y in 50..50 + distance step 10) touch(MotionEvent.ACTION_MOVE, y)
    touch(MotionEvent.ACTION_UP, 50 + distance)
}

/** Ends the play in place a test started (the app's inline state outlives a test) and frees the player. */
fun stopInlinePlay() {
    // Closes the play in place before releasing the player it used.
    InlineRecyclerView.closeInlineVideo(RuntimeEnvironment.getApplication())
    KPlayerManager.getInstance(RuntimeEnvironment.getApplication()).release()
}

/** Hosts a screen of the feed in an activity, as the app's screens load their root fragment. */
fun host(fragment: SupportFragment, millis: Long = 1500): SupportFragment {
    // A bare BaseActivity, set up before the fragment loads; millis of app time then let the first
    // data arrive.
    val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    activity.loadRootFragment(android.R.id.content, fragment)
    pass(millis)
    return fragment
}

/**
 * The list inside the screen's refresh layout.
 */
fun SupportFragment.list(): RecyclerView = view!!.findViewById<KRefreshLayout>(R.id.refreshLayout).recyclerView

@Suppress("UNCHECKED_CAST")
fun SupportFragment.cards() = (list().adapter as KRefreshListAdapter<CommonPageVideo>).dataList

/**
 * Each card's first card_data entry supplies the id.
 */
fun SupportFragment.videoIds() = cards().map { it.card_data[0].video_id }

/** The views of the card at [position], laid out. */
fun RecyclerView.card(position: Int): View {
    // Scrolls the card into view and gives it 200 ms of layout; the !! fails if its row is still
    // not bound.
    scrollToPosition(position)
    pass(200)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

class FeedTest : AppTest() {
    /**
     * The tab id also serves as the tab's name.
     */
    private fun feed(tab: String = "recommend") = host(createVideoListFragment(tab, tab, 0))

    /** The home page's feed of the tab shown. */
    private fun SupportFragment.page(tab: String) = childFragmentManager.fragments
            .first { it is VideoListFragment && it.arguments!!.getString("tabId") == tab } as SupportFragment

    /** The home page with the share sheet of its first video open. */
    private fun shareSheetOfFirstVideo(): Pair<SupportFragment, Dialog> {
        lastShowToast = 0 // the app's toast throttle outlives a test; each test starts afresh
        val home = host(createHomeFragment())
        // The more button on card 0 opens the share sheet, which is the latest dialog.
        home.page("recommend").list().card(0).findViewById<View>(R.id.videoItemMoreLinear).performClick()
        pass(200)
        return Pair(home, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theHomePageShowsTheTabsFromTheBackendAndEachTabsOwnFeed() {
        val home = host(createHomeFragment())
        val tabs = home.view!!.findViewById<TabLayout>(R.id.mivideoCategoryListTab)
        assertEquals(listOf("推荐", "搞笑", "音乐", "体育", "美食"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Index 2 is the music tab.
        tabs.getTabAt(2)!!.select()
        pass(1500)
        val music = home.page("music").videoIds()
        // Music's eight videos share none with the recommend feed.
        assertEquals(8, music.size)
        assertTrue(music.none { it in home.page("recommend").videoIds() })
    }

    @Test
    fun aVideosShareSheetCopiesItsLink() {
        val (home, sheet) = shareSheetOfFirstVideo()
        sheet.findViewById<View>(R.id.copyLinkLayout).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link is the backend's base URL, then /share/, then the first video's id.
        assertEquals(backend.baseUrl() + "/share/" + home.page("recommend").videoIds()[0],
                clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.share_copy_success), ShadowToast.getTextOfLatestToast())
        // Copying also closes the sheet.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun reportingAVideoPostsTheChosenReason() {
        val (home, sheet) = shareSheetOfFirstVideo()
        sheet.findViewById<View>(R.id.ll_report).performClick()
        pass(200)
        val report = ShadowDialog.getLatestDialog()
        val reasons = report.findViewById<RecyclerView>(R.id.rv_report_list)
        // The first reason row shows its text; the second row is chosen.
        assertEquals("色情低俗", (reasons.getChildAt(0) as TextView).text)
        reasons.getChildAt(1).performClick()
        report.findViewById<View>(R.id.tv_report_confirm).performClick()
        pass(500)
        // The backend receives the video id and the chosen reason's id, 2.
        assertTrue(backend.received.contains("report " + home.page("recommend").videoIds()[0] + " 2"))
        assertEquals(app.getString(R.string.report_success_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTabRefreshesAndThenLoadsMorePageByPageToTheEnd() {
        // Only 10 ms are passed, so the banner can be caught while it is still showing.
        val feed = host(createVideoListFragment("recommend", "推荐", 0), 10)
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        // Waits in real time for the first page's banner text to appear.
        for (i in 0..2000) if (banner.text.isEmpty()) settle(5) // the page's time stands still meanwhile
        assertEquals("为你推荐了 10 条视频", banner.text.toString())
        pass(1500)
        // 1.5 s later the banner is hidden.
        assertEquals(View.GONE, banner.visibility)
        assertEquals(10, feed.cards().size)
        // The first row shows the first card's title.
        assertEquals(feed.list().card(0).findViewById<android.widget.TextView>(R.id.videoItemTitle).text,
                feed.cards()[0].card_data[0].video_title)
        // Each scroll to the bottom loads one page more: 10 + 10 + 10 = 30, then the last 6 make
        // 36, and a fourth scroll adds nothing.
        val sizes = (1..4).map {
            feed.list().scrollBy(0, 1000000)
            pass(800)
            feed.cards().size
        }
        assertEquals(listOf(20, 30, 36, 36), sizes)
        // All 36 ids differ, so no page was appended twice.
        assertEquals(36, feed.videoIds().distinct().size)
    }

    @Test
    fun withTheBackendDownTheFeedShowsWhatItCachedLastTime() {
        val shown = feed("music").videoIds()
        // Gives the shown page time to be cached before the backend stops.
        pass(1000)
        backend.stop()
        // A new feed for the same tab lists the cached ids in the same order.
        assertEquals(shown, feed("music").videoIds())
    }

    @Test
    fun dislikingACardWithAReasonRemovesIt() {
        val feed = feed()
        val before = feed.videoIds()
        // The dislike icon opens the reason tags inside the card itself.
        feed.list().card(0).findViewById<View>(R.id.llDislikeIcon).performClick()
        pass(200)
        // Card 0 is looked up again, after the tags have been laid out.
        val card = feed.list().card(0)
        val tags = card.findViewById<android.view.ViewGroup>(R.id.tagViewDislike)
        assertTrue(tags.childCount > 0)
        tags.getChildAt(0).performClick()
        card.findViewById<View>(R.id.flDislikeConfirm).performClick()
        // Confirming with a tag chosen removes the card from the list and posts a dislike for its
        // id.
        pass(2500)
        assertEquals(before.drop(1), feed.videoIds())
        assertTrue(backend.received.any { it.startsWith("dislike " + before[0]) })
    }

    @Test
    fun aVideoDislikedOnItsDetailPageLeavesItsTabsFeedAndNoOtherTabsCard() {
        onWifiWithMinuteLongVideos(app)
        val main = mainScreen()
        val feed = main.home().page("recommend")
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        // The funny tab's page may be created later than the home page, so the test waits for it.
        passUntil { main.home().childFragmentManager.fragments.any { it is VideoListFragment && it.arguments!!.getString("tabId") == "funny" } }
        val funny = main.home().page("funny")
        // Waits until every funny card is filled, so its ids can be compared later.
        passUntil { funny.cards().isNotEmpty() && funny.cards().all { it.card_data.isNotEmpty() } }
        val funnyBefore = funny.videoIds()
        val disliked = feed.videoIds()[1]
        // Tapping card 1's title opens its detail page and plays it.
        feed.list().card(1).findViewById<View>(R.id.videoItemTitle).performClick()
        passUntil { KPlayerManager.getInstance(app).playerView()?.controller?.currentVideoInfo()?.commonVideo?.video_id == disliked }
        // The share button on the detail page opens its sheet, and dislike there opens a dialog of
        // reasons.
        main.findViewById<View>(R.id.videoDetailShareLayout).performClick()
        passUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_dislike).performClick()
        passUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tagview_dislike) != null }
        val reasons = ShadowDialog.getLatestDialog()
        reasons.findViewById<android.view.ViewGroup>(R.id.tagview_dislike).getChildAt(0).performClick()
        reasons.findViewById<View>(R.id.tv_confirm).performClick()
        // The disliked video leaves the recommend feed, while the funny feed stays as it was.
        passUntil { disliked !in feed.videoIds() }
        assertEquals(funnyBefore, funny.videoIds())
        stopInlinePlay()
    }

    @Test
    fun confirmingNoReasonOnlyClosesTheReasons() {
        val feed = feed()
        val before = feed.videoIds()
        feed.list().card(0).findViewById<View>(R.id.llDislikeIcon).performClick()
        pass(200)
        // Confirming with no tag chosen.
        feed.list().card(0).findViewById<View>(R.id.flDislikeConfirm).performClick()
        pass(2500)
        // The tag layout closes, and the list and the backend are left untouched.
        assertEquals(View.GONE, feed.list().card(0).findViewById<View>(R.id.flDislikeTagLayout).visibility)
        assertEquals(before, feed.videoIds())
        assertFalse(backend.received.any { it.startsWith("dislike") })
    }

    @Test
    fun onAFreshStartTheFirstVideoWhollyOnScreenPlaysVisiblyInPlaceWhenTheListComesToRest() {
        KPlayerManager.getInstance(app).release() // no page has made the player yet
        val feed = feed()
        // Scrolling 700 px leaves card 0 not wholly on screen, so another card becomes the first
        // one wholly visible.
        feed.list().smoothScrollBy(0, 700)
        pass(1500)
        val first = (feed.list().layoutManager as android.support.v7.widget.LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        assertNotEquals(0, first)
        val holder = feed.list().findViewHolderForAdapterPosition(first)!!.itemView
        val player = KPlayerManager.getInstance(app).playerView()!!
        // The player sits in that card's container and shows, while the card's picture is hidden.
        assertSame(holder.findViewById<View>(R.id.playerContainerLayout), player.parent)
        assertTrue(player.isShown)
        assertFalse(holder.findViewById<View>(R.id.moviePicture).isShown)
        // The player plays that card's video.
        assertEquals(feed.videoIds()[first], player.controller.playingParams!!.commonVideo.video_id)
        stopInlinePlay()
    }

    @Test
    fun aCardPlayingInPlacePastItsHalfIsToldOnTheBus() {
        onWifiWithMinuteLongVideos(app)
        val feed = mainScreen().home().page("recommend")
        val told = mutableListOf<InlineStartEvent>()
        // An object with a @Subscribe method, so RxBus delivers InlineStartEvent to it.
        val listener = object {
            @Subscribe
            fun onInlineStart(event: InlineStartEvent) {
                told.add(event)
            }
        }
        RxBus.get().register(listener)
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        // Scrolling down and back makes the list come to rest with the first card on screen.
        feed.list().smoothScrollBy(0, 700)
        pass(1500)
        feed.list().smoothScrollBy(0, -700) // the first card plays in place
        passUntil { KPlayerManager.getInstance(app).playerView()?.controller?.isPlaying() == true }
        for (i in 0..400) if (told.isEmpty()) pass(100) // half of the minute-long video
        // Unregistered before the assert, so the listener does not outlive a failing test.
        RxBus.get().unregister(listener)
        assertTrue(told.isNotEmpty())
        stopInlinePlay()
    }

    @Test
    fun anAdThatTheBackendPlacesInATabsFeedShowsAsACard() {
        val feed = host(createVideoListFragment("food", "food", 0))
        // In the food tab, row 3 is an ad card that shows its poster.
        val card = feed.list().card(3)
        assertTrue(card.findViewById<View>(R.id.advertItemPosterLayout).isShown)
        assertEquals("开心消消乐", card.findViewById<TextView>(R.id.adTitle).text.toString())
    }

    @Test
    fun scrollingATabsFeedEachAdCardShowsOnlyItsOwnCornerMarkAndIcon() {
        val feed = host(createVideoListFragment("food", "food", 0))
        // 25 rounds of 150 px scrolling; each round checks every ad card on screen.
        for (i in 0..24) {
            for (card in (0 until feed.list().childCount).map { feed.list().getChildAt(it) }) {
                // getOrNull skips rows whose adapter position has no card in the data list.
                val item = feed.cards().getOrNull(feed.list().getChildAdapterPosition(card))
                if (item?.card_type != "ad") continue
                val ad = item.card_data[0].ad[0]
                // The bottom mark shows only if corner_bottom is set, and the icon only if
                // image_url_1 is; the ad's tag labels the failure.
                assertEquals(ad.tag, ad.corner_bottom.isNotEmpty(), card.findViewById<View>(R.id.adBottom).isShown)
                assertEquals(ad.tag, ad.image_url_1.isNotEmpty(), card.findViewById<View>(R.id.adSubMediaIcon).isShown)
            }
            feed.list().smoothScrollBy(0, 150)
            pass(400)
        }
    }

    @Test
    fun readingTheFeedCardByCardLoadsTheNextPageAndReportsTheCardsShown() {
        val feed = mainScreen().home().page("recommend")
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        val second = feed.videoIds()[1] // shown when the list first comes to rest
        // Scrolls up to 41 times, stopping once more than 10 cards, a second page, have arrived.
        for (i in 0..40) if (feed.cards().size <= 10) {
            feed.list().smoothScrollBy(0, 400)
            pass(1000)
        }
        assertTrue(feed.cards().size > 10)
        // The next page loaded without the load error toast.
        assertNotEquals(app.getString(R.string.load_data_error), ShadowToast.getTextOfLatestToast())
        // The session report goes out with the request that carried the same session_actions.
        val report = backend.received.firstOrNull { it.startsWith("session 推荐 ") }
        // On failure, the message lists everything the backend received.
        assertTrue(backend.received.toString(), report != null && report.contains("\"vid\":\"$second\""))
        stopInlinePlay() // the first card played in place when the list came to rest
    }

    @Test
    fun aFingerPullAndTheHomeTabTappedAgainReloadTheTabShown() {
        val main = mainScreen()
        val feed = main.home().page("recommend")
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        // Pulling shows the banner again until the reload ends.
        feed.view!!.findViewById<KRefreshLayout>(R.id.refreshLayout).pullDown(150)
        passUntil { banner.visibility == View.VISIBLE }
        passUntil { banner.visibility == View.GONE }
        // Tapping the home tab again while it is shown reloads the same feed.
        main.findViewById<View>(R.id.tabHome).performClick()
        passUntil { banner.visibility == View.VISIBLE }
        stopInlinePlay() // the first card played in place when the pull let go
    }

    @Test
    fun theFoodFeedsDownloadAdPromptsTheDownloadOnTheMainScreen() {
        // Where Android binds the system's ad service, the host hands over its stand-in.
        val adService = Intent(LandingPageService.ACTION).setPackage("com.miui.systemAdSolution")
        // Makes bindService with this intent return the binder of a locally created
        // LandingPageService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(adService,
                ComponentName(adService.`package`!!, LandingPageService::class.java.name), LandingPageService().onBind(adService))
        val home = mainScreen().home()
        // Index 4 is the food tab.
        home.view!!.findViewById<TabLayout>(R.id.mivideoCategoryListTab).getTabAt(4)!!.select()
        // Waits until the food feed's fourth card is an ad.
        passUntil { home.page("food").cards().getOrNull(3)?.card_type == "ad" }
        home.page("food").list().card(3).findViewById<View>(R.id.advertItemPosterLayout).performClick()
        // Tapping the ad's poster opens AdDownloadDialog.
        passUntil { ShadowDialog.getLatestDialog() is AdDownloadDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aShareSheetOpenedBeforeAnyVideoStillTellsTheOpenPanelLater() {
        val main = mainScreen()
        val feed = main.home().page("recommend")
        val told = mutableListOf<ShowDraggablePanelEvent>()
        val panelSide = object {
            @Subscribe
            fun onShow(event: ShowDraggablePanelEvent) {
                told.add(event)
            }
        }
        RxBus.get().register(panelSide)
        // The share sheet is opened and closed before any video has played.
        feed.list().card(0).findViewById<View>(R.id.videoItemMoreLinear).performClick()
        passUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // The play button opens the panel, which must become visible.
        feed.list().card(0).findViewById<View>(R.id.videoItemPlayLayout).performClick()
        passUntil { main.supportFragmentManager.find(DraggablePanelFragment::class.java)!!.view!!.visibility == View.VISIBLE }
        // Once the panel is open, the share sheet posts ShowDraggablePanelEvent.
        feed.list().card(0).findViewById<View>(R.id.videoItemMoreLinear).performClick()
        passUntil { told.isNotEmpty() }
        RxBus.get().unregister(panelSide)
        stopInlinePlay()
    }

    @Test
    fun theReportSheetOpenedAgainStartsWithoutTheLastChoices() {
        val (home, sheet) = shareSheetOfFirstVideo()
        sheet.findViewById<View>(R.id.ll_report).performClick()
        pass(200)
        val report = ShadowDialog.getLatestDialog()
        val reasons = report.findViewById<RecyclerView>(R.id.rv_report_list)
        reasons.getChildAt(0).performClick()
        reasons.getChildAt(1).performClick()
        val button = report.findViewById<TextView>(R.id.tv_report_confirm)
        // With two reasons chosen, the confirm button shows the count.
        assertEquals(app.getString(R.string.report_choose_placeholder, 2), button.text.toString())
        button.performClick()
        passUntil { !report.isShowing }
        // The same sheet and report dialog objects are reopened, as the waits on the old
        // references show.
        home.page("recommend").list().card(0).findViewById<View>(R.id.videoItemMoreLinear).performClick()
        passUntil { sheet.isShowing }
        sheet.findViewById<View>(R.id.ll_report).performClick()
        passUntil { report.isShowing }
        // Reopened, the confirm button reads cancel, so no choice remains.
        assertEquals(app.getString(R.string.cancel), button.text.toString())
    }

    @Test
    fun aPullShowsTheStartUpConfigsPullDownImageInItsHeaderUntilTheRefreshEnds() {
        val feed = mainScreen().home().page("recommend")
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        val layout = feed.view!!.findViewById<KRefreshLayout>(R.id.refreshLayout)
        val header = layout.findViewById<ImageView>(R.id.refreshHeaderImage)
        // Waits for the config's pull-down image to be loaded into the header.
        passUntil { header.drawable != null }
        // At rest, the header is hidden.
        assertFalse(header.isShown)
        layout.pullDown(150)
        // The pull is dispatched synchronously, so the header shows right away.
        assertTrue(header.isShown)
        // The header hides again once the refresh ends.
        passUntil { !header.isShown }
        stopInlinePlay()
    }
    @Test
    fun aPullWhileACardPlaysInPlaceLeavesNoVideoPlayingWithoutItsCard() {
        onWifiWithMinuteLongVideos(app)
        val feed = mainScreen().home().page("recommend")
        val banner = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { banner.text.isNotEmpty() && banner.visibility == View.GONE } // the first load is over
        feed.list().smoothScrollBy(0, 700)
        pass(1500)
        feed.list().smoothScrollBy(0, -700) // the first card plays in place
        passUntil { KPlayerManager.getInstance(app).playerView()?.controller?.isPlaying() == true }
        // Lets the video play for a while before the pull.
        pass(2000)
        // A long pull of 600 px triggers a refresh while the card plays.
        feed.view!!.findViewById<KRefreshLayout>(R.id.refreshLayout).pullDown(600)
        passUntil { banner.visibility == View.VISIBLE }
        passUntil { banner.visibility == View.GONE }
        val player = KPlayerManager.getInstance(app).playerView()!!
        // If a video still plays, its player must sit inside a row of this list and show.
        if (player.controller.isPlaying()) {
            // Walks up the player's parents to the view whose parent is the list, which is the
            // card's row.
            val card = generateSequence(player.parent as? View) { it.parent as? View }.firstOrNull { it.parent === feed.list() }
            assertTrue("a video plays with no card holding its player", card != null && player.isShown)
            // That row's card must be the video being played.
            assertEquals(feed.videoIds()[feed.list().getChildAdapterPosition(card!!)], player.controller.playingParams!!.commonVideo.video_id)
        }
        stopInlinePlay()
    }
}
