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
}
