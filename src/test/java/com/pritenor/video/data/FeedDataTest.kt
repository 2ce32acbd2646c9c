/*
 * Checks where the feed's data comes from. The category tabs come from the backend first, from the
 * database once the backend stops, and from a bundled file when nothing has been cached. A tab's
 * videos come page by page, newest first, from the network and in the same order from the database
 * after saving.
 */
package com.pritenor.video.data

import com.pritenor.video.AppTest
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.await
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.repositories.VideoListRepository
import com.pritenor.video.data.viewmodel.TabListViewModel
import com.pritenor.video.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class FeedDataTest : AppTest() {
    private val videoLists get() = app.kodein.instance<VideoListRepository>()

    /**
     * Builds a new TabListViewModel, waits for its first update and returns its tab names in
     * order.
     */
    private fun tabNames() = TabListViewModel(app).run {
        observeUpdate().await()
        tabs.map { it.tab_name }
    }

    @Test
    fun tabsComeFromTheBackendAndThenFromTheDatabaseWhenItIsDown() {
        assertEquals(listOf("推荐", "搞笑", "音乐", "体育", "美食"), tabNames())
        // Gives the first load time to reach the database before the backend is stopped.
        settle()
        backend.stop()
        assertEquals(listOf("推荐", "搞笑", "音乐", "体育", "美食"), tabNames())
    }

    @Test
    fun tabsComeFromTheBundledFileWithNothingElse() {
        backend.stop()
        // With nothing cached and no backend, only three tabs are listed, not the backend's five.
        assertEquals(listOf("推荐", "搞笑", "音乐"), tabNames())
    }

    @Test
    fun aTabsVideosComeNewestFirstPageByPage() {
        // Pages of 10: page 1 is full, page 4 holds the last 6 and page 5 is empty.
        val first = videoLists.loadVideoList("recommend", 1, 10, false).await().data!!.page_data
        val last = videoLists.loadVideoList("recommend", 4, 10, false).await().data!!.page_data
        val beyond = videoLists.loadVideoList("recommend", 5, 10, false).await().data!!.page_data
        assertEquals(10, first.size)
        assertEquals(6, last.size)
        assertEquals(0, beyond.size)
        // Across the first and last pages, creation times only fall, so the newest videos come
        // first.
        val times = (first + last).map { it.card_data[0].created_at }
        assertEquals(times.sortedDescending(), times)
        assertTrue(first.all { it.card_type == "video" })
    }

    @Test
    fun aTabsVideosAreKeptInTheDatabaseInOrder() {
        val page = videoLists.loadVideoList("music", 1, 10, false).await()
        videoLists.saveVideoListToDb("music", page).await()
        settle()
        // Once read back, the cached ids match the network page in order; a tab that was never
        // saved gives an empty list.
        val cached = videoLists.loadVideoListFromDb("music", 1, 10).await()
        assertEquals(page.data!!.page_data.map { it.card_data[0].video_id }, cached.map { it.card_data[0].video_id })
        assertEquals(0, videoLists.loadVideoListFromDb("sports", 1, 10).await().size)
    }
}
