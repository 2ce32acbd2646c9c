/*
 * Tests the dislike and report reasons and the start-up config. Before loading, the repository
 * answers with its own values. Loading replaces them with the backend's lists, and the chosen
 * reasons are posted in the order given. The config's values reach both ConfigCollection and
 * ExposureRateLogger.
 */
package com.pritenor.video.data

import com.pritenor.video.AppTest
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.await
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.settle
import com.pritenor.video.util.ExposureRateLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class FeedbackDataTest : AppTest() {

    @Test
    fun dislikeAndReportReasonsComeFromTheBackendAndTheChoicesReachIt() {
        val videos = app.kodein.instance<VideoRepository>()
        // Before loading, there are already dislike keys and seven report items; after loading,
        // the backend's five report items replace the seven.
        assertEquals("不感兴趣", videos.getDislikeTagKeys()[0])
        assertEquals(7, videos.getReportItems().size)
        assertTrue(videos.loadDislikeTags().await())
        assertTrue(videos.loadReportItems().await())
        assertEquals(listOf("不感兴趣", "内容重复", "看过了", "\$category", "\$author"), videos.getDislikeTagKeys())
        assertEquals(listOf("1", "2", "3", "4", "5"), videos.getReportItems().map { it.id })
        // Choices are sent joined by commas in the order passed, as the lines the backend received
        // show.
        assertTrue(videos.dislike("v04", arrayOf("看过了", "内容重复")).await())
        assertTrue(videos.reportVideo("v04", arrayOf("2", "5")).await())
        assertEquals(listOf("dislike v04 看过了,内容重复", "report v04 2,5"), backend.received)
    }

    @Test
    fun theStartUpConfigReachesTheApp() {
        val config = app.kodein.instance<ConfigCollection>()
        // initConfig starts the load; each observe call waits for its own part, and settle lets
        // the exposure rate reach ExposureRateLogger as well.
        config.initConfig()
        assertEquals(backend.baseUrl() + "/img/pull_down.png", config.observePullImageUpdate().await())
        settle()
        assertEquals(0.5f, config.getExposureRate())
        assertEquals(0.5f, ExposureRateLogger.getExposureRate())
        assertTrue(config.enabledSessionReport())
        assertEquals("cp_daily", config.observeCpConfig().await().data.cp_list[0].id)
    }
}
