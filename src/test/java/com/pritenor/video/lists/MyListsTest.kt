/*
 * Checks the favourites and history lists against what the app stored. Videos are favourited
 * through VideoRepository, played from the home feed on the main screen, or saved straight into
 * HistoryRepository. Each test then opens the list page in a new host and compares on-screen
 * texts. The feed test drives scrolling, in-place play, the detail panel and its closing, so that
 * history records both an order and a last position.
 */
package com.pritenor.video.lists

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.MainActivity
import com.pritenor.video.R
import com.pritenor.video.await
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.feed.card
import com.pritenor.video.feed.cards
import com.pritenor.video.feed.find
import com.pritenor.video.feed.home
import com.pritenor.video.feed.list
import com.pritenor.video.feed.mainScreen
import com.pritenor.video.feed.pass
import com.pritenor.video.feed.passUntil
import com.pritenor.video.feed.stopInlinePlay
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.onWifiWithMinuteLongVideos
import com.pritenor.video.signInAs
import com.pritenor.video.ui.adapter.history.HistoryAdapter
import com.pritenor.video.ui.fragment.createCollectFragment
import com.pritenor.video.ui.fragment.createHistoryFragment
import com.pritenor.video.ui.fragment.draggablevideo.DraggablePanelFragment
import com.pritenor.video.ui.fragment.home.VideoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyListsTest : ListsTest() {

    @Test
    fun aFavouritedVideoIsInTheFavouritesList() {
        signInAs(backend, "sun")
        // await holds the test until the favourite call returns true, so the list opens only after
        // it is stored.
        assertTrue(app.kodein.instance<VideoRepository>().loveVideo("v20").await())
        open(createCollectFragment())
        waitFor("乒乓球超长回合")
    }

    /**
     * Returns the video id the shared player is on, or null when there is no player view,
     * controller or video.
     */
    private fun playing(): String? = KPlayerManager.getInstance(app).playerView()?.controller?.currentVideoInfo()?.commonVideo?.video_id

    /** Drags the main screen's video panel down and taps its close button. */
    private fun closePanel(main: MainActivity) {
        // find!! throws if the main screen holds no panel fragment.
        val panel = main.supportFragmentManager.find(DraggablePanelFragment::class.java)!!.draggablePanel
        panel.minimize()
        // Each of the 60 rounds calls pass(16) and then computeScroll, stepping the panel's scroll
        // so the minimize can finish before the close button is tapped.
        repeat(60) { pass(16); panel.computeScroll() }
        main.findViewById<View>(R.id.closeBtn).performClick()
        pass(500)
    }

    @Test
    fun videosOpenedFromTheFeedAreListedOnceEachNewestFirstWithTheLastPosition() {
        onWifiWithMinuteLongVideos(app)
        val main = mainScreen()
        // Picks, among the home fragment's children, the feed list whose tabId argument is
        // recommend.
        val feed = main.home().childFragmentManager.fragments.first { it is VideoListFragment && it.arguments!!.getString("tabId") == "recommend" } as VideoListFragment
        val loaded = feed.view!!.findViewById<TextView>(R.id.videoItemLoadShowText)
        passUntil { loaded.text.isNotEmpty() && loaded.visibility == View.GONE } // the first load is over
        // Cards 0 and 2 give the first and the second video, each taken from its card's first data
        // entry.
        val (first, second) = listOf(0, 2).map { feed.cards()[it].card_data[0] }
        // The list comes to rest at its top: the first card starts to play in place (saving its video),
        // and at that moment the user taps the card, which opens its detail page (saving it too).
        feed.list().smoothScrollBy(0, 700)
        pass(1500)
        // The listener removes itself on the first idle state, so the card is tapped exactly once,
        // when the scroll back ends.
        feed.list().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(list: RecyclerView, state: Int) {
                if (state != RecyclerView.SCROLL_STATE_IDLE) return
                list.removeOnScrollListener(this)
                list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.videoItemPlayLayout).performClick()
            }
        })
        feed.list().smoothScrollBy(0, -700)
        // Once the first video is playing, pass(3000) lets it run long enough for its saved
        // position to reach the 3000 checked below.
        passUntil { playing() == first.video_id && KPlayerManager.getInstance(app).playerView()!!.controller.isPlaying() }
        pass(3000)
        closePanel(main)
        // The second card is opened only after the first panel is closed, so it becomes the newer
        // history entry.
        feed.list().card(2).findViewById<View>(R.id.videoItemPlayLayout).performClick()
        passUntil { playing() == second.video_id }
        closePanel(main)
        stopInlinePlay()
        val history = app.kodein.instance<HistoryRepository>()
        // Waits until the stored last position of the first video is at least 3000 before opening
        // the history page.
        waitUntil { history.getLastPosition(first.video_id).await() >= 3000 }
        open(createHistoryFragment())
        waitFor(first.video_title)
        val shown = texts()
        // Keeping only the two titles and comparing them to a two-item list checks two things: the
        // order is newest first, and the first video, saved twice, appears once.
        assertEquals(listOf(second.video_title, first.video_title), shown.filter { it == first.video_title || it == second.video_title })
    }

    @Test
    fun theHistoryPageClearsTheHistory() {
        val history = app.kodein.instance<HistoryRepository>()
        history.save(CommonVideoHistory(CommonVideo().apply { video_id = "v31"; video_title = "自制酸奶" }))
        // Polling loadHistoryData(1, 1) until it returns an entry makes sure the save has landed
        // before the page loads.
        waitUntil { history.loadHistoryData(1, 1).await().isNotEmpty() }
        open(createHistoryFragment())
        waitFor("自制酸奶")
        // Clearing must empty the shown list at once, leaving the empty-state text.
        click("清空")
        waitFor("还没有看过视频")
        assertFalse(texts().contains("自制酸奶"))
        // Reopening in a new host checks that clearing reached storage, not just the shown list.
        open(createHistoryFragment())
        waitFor("还没有看过视频")
        assertFalse(texts().contains("自制酸奶"))
    }

    @Test
    fun aVideoAddedAtTheFootOfTheHistoryListShowsBelowTheOthers() {
        val history = app.kodein.instance<HistoryRepository>()
        history.save(CommonVideoHistory(CommonVideo().apply { video_id = "v31"; video_title = "自制酸奶" }))
        waitUntil { history.loadHistoryData(1, 1).await().isNotEmpty() }
        open(createHistoryFragment())
        waitFor("自制酸奶")
        (host.findViewById<RecyclerView>(R.id.historyRecyclerView).adapter as HistoryAdapter)
                .addFooterItem(CommonVideoHistory(CommonVideo().apply { video_id = "v32"; video_title = "手工披萨" }))
        // The footer item goes straight to the adapter with no repository save, yet it must still
        // be drawn.
        waitFor("手工披萨")
        // Filtering to the two titles checks that the footer item sits below the saved one.
        assertEquals(listOf("自制酸奶", "手工披萨"), texts().filter { it == "自制酸奶" || it == "手工披萨" })
    }
}
