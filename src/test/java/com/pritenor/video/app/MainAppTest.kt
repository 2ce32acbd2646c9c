package com.pritenor.video.app

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.TestMainApp
import com.pritenor.video.await
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.repositories.BusinessRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMainApp::class)
class MainAppTest {
    @After
    fun stop() {
        TestMainApp.backend?.stop()
    }

    @Test
    fun theAppStartsPointedAtTheConfiguredBackend() {
        val app = RuntimeEnvironment.getApplication() as TestMainApp
        assertEquals(TestMainApp.backend!!.baseUrl(), APIUrl.BASE_URL)
        assertEquals("吉他弹唱《晴天》", app.kodein.instance<BusinessRepository>().videoDetail("v09").await()!!.video_title)
    }
}
