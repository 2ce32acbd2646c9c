/*
 * Checks the app's background parts against the test backend: downloaded plugins and the message
 * pipes between host and plugin, push registration and a push message opening its video link, and
 * ads for the player and the detail page. Each test gets its objects from the app's Kodein
 * container and waits on their asynchronous results. Plugin tests call release at the end so the
 * manager's state doesn't carry over.
 */
package com.pritenor.video.app

import com.pritenor.video.AppTest
import android.content.Intent
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.ad.manager.AdDataRepo
import com.pritenor.video.ad.manager.VideoDetailAdManager
import com.pritenor.video.await
import com.pritenor.video.cpplugin.PluginAction
import com.pritenor.video.cpplugin.PluginManager
import com.pritenor.video.push.MiPushManager
import com.pritenor.video.push.MiPushReceiver
import com.pritenor.video.settle
import com.pritenor.video.waitUntil
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BackgroundPartsTest : AppTest() {

    @Test
    fun thePluginListLoadsAndMessagesPassBetweenHostAndPlugin() {
        val plugins = app.kodein.instance<PluginManager>()
        // The backend's plugin list holds exactly one plugin, "cp_daily".
        val list = plugins.loadPluginList().await()
        assertEquals(listOf("cp_daily"), list.map { it.cp })
        plugins.updatePlugins(list)
        // The package's download tells the plugin first; the host's payload comes after it.
        waitUntil { plugins.getPluginPath("cp_daily") != null }
        // pollTimed returns null after its timeout, so a message that never arrives fails the test
        // at the non-null assertion rather than hanging.
        val pipe = plugins.getPluginPipe("cp_daily")!!
        assertEquals(PluginAction.ACTION_SET_TASK_PAYLOAD, pipe.pollTimed(1000)!!.payload!!.action)
        assertTrue(plugins.sendToPlugin("cp_daily", "play", "v01"))
        assertEquals("play", pipe.pollTimed(1000)!!.payload!!.action)
        // A message the plugin sends to the host has to come back through pollHostMessage.
        plugins.sendMessagesToHost(android.compact.impl.TaskPayload("cp_daily", "host", "opened", "v01"))
        assertEquals("opened", plugins.pollHostMessage(1000)!!.payload!!.action)
        plugins.release()
    }

    @Test
    fun aPluginReadingItsEmptyPipeStopsWhenInterrupted() {
        val plugins = app.kodein.instance<PluginManager>()
        plugins.updatePlugins(plugins.loadPluginList().await())
        val pipe = plugins.getPluginPipe("cp_daily")!!
        var stillInterrupted = false
        // take blocks on the empty pipe; if it threw on interrupt, this thread would end before
        // setting the flag, and the test would fail.
        val reader = Thread {
            pipe.take()
            stillInterrupted = Thread.currentThread().isInterrupted
        }
        // A daemon thread can't keep the JVM alive if the reader never returns.
        reader.isDaemon = true
        reader.start()
        // WAITING shows the reader is blocked inside take, so the interrupt reaches it while it
        // waits.
        waitUntil { reader.state == Thread.State.WAITING }
        reader.interrupt()
        waitUntil { !reader.isAlive }
        assertTrue(stillInterrupted)
        plugins.release()
    }

    @Test
    fun pushIsRegisteredAtStartAndAPushedVideoOpensItsLink() {
        // Push registration happens at startup, so queued work has to run before a registration id
        // exists.
        settle()
        assertTrue(MiPushManager.getInstance().regId.isNotBlank())
        // The push content is a JSON object naming the video, and tapping it must open that
        // video's play link, marked as coming from push.
        val message = MiPushMessage().apply { content = "{\"videoId\":\"v07\"}" }
        MiPushReceiver().onNotificationMessageClicked(app, message)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("videodaily://play?videoId=v07&from=push", opened.dataString)
    }

    @Test
    fun playerAdsAndDetailBannersComeFromTheBackend() {
        val preRoll = app.kodein.instance<AdDataRepo>().requestPreAd("v01").await()
        assertTrue(preRoll.data.attach_ad.ad.isNotEmpty())
        val banners = VideoDetailAdManager.getInstance()
        // Asks for the detail banners of v01 at position 0, then waits for the first update before
        // counting them.
        banners.loadAdvertCollection(app, "v01").onLoadPosition(0)
        banners.observeAdvertUpdate().await()
        settle()
        assertTrue(banners.getSize() > 0)
    }
}
