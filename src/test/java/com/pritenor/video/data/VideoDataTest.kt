/*
 * Tests reading videos from the backend and the history store. It covers a video's detail with its
 * related cards, keyword search and hot searches, and the watch history with each video's last
 * position. The history is written with saveHistory, and settle runs before reads so they see the
 * writes.
 */
package com.pritenor.video.data

import com.pritenor.video.AppTest
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.await
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.SearchRepository
import com.pritenor.video.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class VideoDataTest : AppTest() {

    @Test
    fun aVideosDetailComesWithItsRelatedVideos() {
        // One call returns the video and its related cards together.
        val info = app.kodein.instance<BusinessRepository>().getVideoInfo("v09").await()
        val video = info.data!!.video!!
        assertEquals("吉他弹唱《晴天》", video.video_title)
        assertEquals("音乐现场", video.author.name)
        // The play URL points at the test backend.
        assertTrue(video.play_url.startsWith(backend.baseUrl()))
        // The related list excludes the video itself and starts with a card of the same category.
        val related = info.data!!.page_data.map { it.card_data[0] }
        assertEquals(10, related.size)
        assertTrue(related.none { it.video_id == "v09" })
        assertEquals("音乐", related[0].category!![0])
    }

    @Test
    fun searchFindsTheKeywordAndNothingElse() {
        // Built straight from the app rather than taken from Kodein.
        val search = SearchRepository(app)
        val found = search.getSearchResult("猫", 1, 10).await().data!!.page_data.map { it.card_data[0] }
        assertTrue(found.map { it.video_title }.contains("猫咪第一次见到黄瓜"))
        // A result may match on its title or on its author's name.
        assertTrue(found.all { it.video_title.contains("猫") || it.author.name.contains("猫") })
        assertEquals(0, search.getSearchResult("潜水艇", 1, 10).await().data!!.page_data.size)
        assertEquals("猫咪", search.getHotSearch().await()[0].keyword)
    }

    @Test
    fun historyIsNewestFirstWithTheLastPositionAndCanBeCleared() {
        val history = app.kodein.instance<HistoryRepository>()
        val business = app.kodein.instance<BusinessRepository>()
        // Details are fetched first, because a history entry wraps the full video with a position
        // in ms.
        val first = business.videoDetail("v01").await()!!
        val second = business.videoDetail("v02").await()!!
        history.saveHistory(CommonVideoHistory(first, 1200))
        // A pause between the two saves keeps them apart in time, so newest-first order has one
        // answer.
        settle(50)
        history.saveHistory(CommonVideoHistory(second, 3400))
        settle()
        assertEquals(listOf("v02", "v01"), history.loadHistoryData(1, 10).await().map { it.commonVideo!!.video_id })
        assertEquals(1200, history.getLastPosition("v01").await())
        // A video never watched gives position 0, not null.
        assertEquals(0, history.getLastPosition("v03").await())
        // Clearing takes effect only after settle, when the list comes back empty.
        history.clearHistory()
        settle()
        assertEquals(0, history.loadHistoryData(1, 10).await().size)
    }
}
