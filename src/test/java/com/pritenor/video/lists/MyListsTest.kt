package com.pritenor.video.lists

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.await
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.settle
import com.pritenor.video.signInAs
import com.pritenor.video.ui.fragment.createCollectFragment
import com.pritenor.video.ui.fragment.createHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyListsTest : ListsTest() {

    @Test
    fun aFavouritedVideoIsInTheFavouritesList() {
        signInAs(backend, "sun")
        assertTrue(app.kodein.instance<VideoRepository>().loveVideo("v20").await())
        open(createCollectFragment())
        waitFor("乒乓球超长回合")
    }

    @Test
    fun theHistoryListsTheWatchedVideosNewestFirst() {
        val history = app.kodein.instance<HistoryRepository>()
        for ((id, title) in listOf("v05" to "爷爷学用智能手机", "v31" to "自制酸奶")) {
            history.save(CommonVideoHistory(CommonVideo().apply { video_id = id; video_title = title }))
            settle(1100)
        }
        open(createHistoryFragment())
        waitFor("自制酸奶")
        val shown = texts()
        assertTrue(shown.indexOf("自制酸奶") in 0 until shown.indexOf("爷爷学用智能手机"))
    }

    @Test
    fun aVideoSavedSeveralTimesWhilePlayingHasOneHistoryRowWithItsLastPosition() {
        val history = app.kodein.instance<HistoryRepository>()
        val video = CommonVideo().apply { video_id = "v27"; video_title = "手工饺子教程" }
        for (position in listOf(0, 4000, 9000)) history.save(CommonVideoHistory(video, position))
        waitUntil { history.getLastPosition("v27").await() == 9000 }
        open(createHistoryFragment())
        waitFor("手工饺子教程")
        assertEquals(1, texts().count { it == "手工饺子教程" })
    }

    @Test
    fun theHistoryPageClearsTheHistory() {
        val history = app.kodein.instance<HistoryRepository>()
        history.save(CommonVideoHistory(CommonVideo().apply { video_id = "v31"; video_title = "自制酸奶" }))
        waitUntil { history.loadHistoryData(1, 1).await().isNotEmpty() }
        open(createHistoryFragment())
        waitFor("自制酸奶")
        click("清空")
        waitFor("还没有看过视频")
        assertFalse(texts().contains("自制酸奶"))
        open(createHistoryFragment())
        waitFor("还没有看过视频")
        assertFalse(texts().contains("自制酸奶"))
    }
}
