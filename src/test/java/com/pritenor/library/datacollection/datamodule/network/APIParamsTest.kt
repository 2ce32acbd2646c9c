/*
 * Runs APIParams.parserParams under Robolectric and checks the request it builds. A GET carries
 * the map in its query along with device values. A POST carries it as a JSON body, or as a form
 * when mediaType asks for one, and still keeps device values in the URL. A page number that is not
 * a number is refused. In these tests network_type 2 gives a GET, while network_type 1, or a form
 * with no network_type, gives a POST.
 */
package com.pritenor.library.datacollection.datamodule.network

import com.pritenor.library.datacollection.LibraryTestApp
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApp::class)
class APIParamsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds the request and writes its body into an okio Buffer to read it back as UTF-8 text;
     * the !! makes a request without a body fail the test.
     */
    private fun bodyOf(map: Map<String, String>): String {
        val buffer = Buffer()
        APIParams.parserParams("http://127.0.0.1/api/list", map, context).body()!!.writeTo(buffer)
        return buffer.readUtf8()
    }

    @Test
    fun aGetCarriesTheDeviceQueryThePageAndTheParameters() {
        // linkedMapOf keeps insertion order. os=android is not in the map, so parserParams itself
        // adds it.
        val request = APIParams.parserParams("http://127.0.0.1/api/list",
                linkedMapOf("network_type" to "2", "page_no" to "3", "page_size" to "5", "tab" to "hot"), context)
        val url = request.url()
        assertEquals("GET", request.method())
        assertEquals("android", url.queryParameter("os"))
        assertEquals("3", url.queryParameter("page_no"))
        assertEquals("5", url.queryParameter("page_size"))
        // queryParameterValues catches a page number sent twice, which queryParameter alone would
        // hide by returning the first.
        assertEquals(listOf("3"), url.queryParameterValues("page_no"))
        assertEquals("hot", url.queryParameter("tab"))
        // network_type only chooses the method and is never sent as a parameter.
        assertFalse(url.queryParameterNames().contains("network_type"))
    }

    @Test
    fun aPostSendsTheParametersAsJsonUnlessAFormIsAsked() {
        // Keys keep their map order in the JSON, and network_type is left out of the body; with
        // only network_type the body is an empty object.
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", bodyOf(linkedMapOf("network_type" to "1", "a" to "1", "b" to "2")))
        assertEquals("{}", bodyOf(linkedMapOf("network_type" to "1")))
        // mediaType set to the urlencoded type asks for a form body: the same two pairs come out
        // as a=1&b=2, and mediaType itself is not among them.
        val form = linkedMapOf("mediaType" to BaseAPIClient.MEDIA_TYPE_URLENCODED.toString(), "a" to "1", "b" to "2")
        assertEquals("a=1&b=2", bodyOf(form))
        val request = APIParams.parserParams("http://127.0.0.1/api/list", form, context)
        assertEquals("POST", request.method())
        // Even for a POST the device values travel in the URL; imei stands for them here.
        assertTrue(request.url().queryParameterNames().contains("imei"))
    }

    @Test
    fun aFormCarriesValuesWithAmpersandsEqualsSignsSpacesAndChineseAsWritten() {
        val form = linkedMapOf("mediaType" to BaseAPIClient.MEDIA_TYPE_URLENCODED.toString(),
                "title" to "猫 & 狗", "note" to "a=b")
        // Splits on & and URL-decodes each side, so the assertion holds only if the encoder
        // escaped the &, = and spaces inside values; unescaped, the split would yield extra or cut
        // pairs.
        val sent = bodyOf(form).split("&").associate {
            java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        assertEquals(mapOf("title" to "猫 & 狗", "note" to "a=b"), sent)
    }

    /**
     * The test expects page_no to be parsed as an integer, so a word throws NumberFormatException
     * instead of being sent.
     */
    @Test(expected = NumberFormatException::class)
    fun aPageThatIsNoNumberIsRefused() {
        APIParams.parserParams("http://127.0.0.1/api/list", mapOf("page_no" to "first"), context)
    }
}
