/*
 * Checks that the app starts with its API base URL set to the test backend and loads a known
 * video's detail from it, using the title the backend holds for v09.
 */
package com.pritenor.video.app

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.AppTest
import com.pritenor.video.await
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.repositories.BusinessRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class MainAppTest : AppTest() {
    @Test
    fun theAppStartsPointedAtTheConfiguredBackend() {
        assertEquals(backend.baseUrl(), APIUrl.BASE_URL)
        assertEquals("吉他弹唱《晴天》", app.kodein.instance<BusinessRepository>().videoDetail("v09").await()!!.video_title)
    }
}
