/*
 * Drives NetworkPagedList against a local HttpServer that serves 25 numbered items in pages, so
 * paging, server errors and cut-off bodies are seen end to end. Each test builds a list over a
 * NetworkDataRepository. Observer calls are recorded in heard, and listener calls in failures and
 * outcomes. The test then pumps the main looper until the expected number of calls has arrived,
 * because results come back through it. The volatile flags switch the server's behaviour between
 * requests.
 */
package com.pritenor.library.datacollection.response

import android.os.Looper
import com.pritenor.library.datacollection.LibraryTestApp
import com.pritenor.library.datacollection.callback.ResponseCallback
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.video.exception.Exception500
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApp::class)
class NetworkPagedListTest {
    private lateinit var server: HttpServer
    /**
     * CopyOnWriteArrayList because the server's handler thread appends while the test thread
     * reads.
     */
    private val queries = CopyOnWriteArrayList<String>()
    @Volatile private var failing = false
    @Volatile private var brokenOff = false
    private val total = 25

    private val heard = mutableListOf<String>()
    private val failures = mutableListOf<Throwable>()
    private val outcomes = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, read back through server.address in newList;
        // backlog 0 means the default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/videos") { exchange ->
            val query = exchange.requestURI.query
            queries.add(query)
            // Query values are taken raw, without URL decoding, which suffices for the numbers and
            // plain words sent here.
            val params = query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            // getValue throws when page_no or page_size is absent, so a request without them gets
            // no response from the handler.
            val page = params.getValue("page_no").toInt()
            val size = params.getValue("page_size").toInt()
            // Page p of size s holds indices (p-1)*s up to p*s, capped at total: page 3 of size 10
            // gives 20 to 24, and page 4 an empty range and an empty array.
            val items = ((page - 1) * size until minOf(page * size, total)).map { "video $it" }
            val body = JSONObject().put("data", org.json.JSONArray(items)).toString().toByteArray()
            // A broken-off body: the length promises more than is sent before the connection closes.
            exchange.sendResponseHeaders(if (failing) 500 else 200, body.size.toLong() + if (brokenOff) 100 else 0)
            // use closes the body stream, which ends the exchange; with brokenOff the client then
            // gets 100 fewer bytes than the declared length.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun newList(): NetworkPagedList<String> {
        val url = "http://127.0.0.1:${server.address.port}/api/videos"
        // The repository's fixed parameters put tab=hot on every query, after page_no and
        // page_size.
        val repository = NetworkDataRepository(RuntimeEnvironment.getApplication(), url, mapOf("tab" to "hot"))
        val list = NetworkPagedList<String>(repository)
        list.setListener(object : ResponseCallback<String> {
            // Ignores pageSize and page and returns the data array as strings, in order.
            override fun parseList(response: JSONObject, pageSize: Int, page: Int): List<String> {
                val data = response.getJSONArray("data")
                return (0 until data.length()).map { data.getString(it) }
            }

            override fun onSuccess(response: JSONObject, list: NetworkPagedList<String>) {
                outcomes.add("success")
            }

            override fun onError(code: Int, list: NetworkPagedList<String>) {
                outcomes.add("error $code")
            }

            override fun onFailure(throwable: Throwable) {
                failures.add(throwable)
            }
        })
        list.registerObserver(object : DataObserver {
            override fun onInvalidated() {
                heard.add("invalidated")
            }

            override fun onChanged(start: Int, end: Int) {
                heard.add("$start+$end")
            }
        })
        return list
    }

    /**
     * Waits until observer calls plus failures reach count, idling the main looper between sleeps
     * so posted results run; after 10 seconds the assertion fails and prints what was heard,
     * failed and queried.
     */
    private fun awaitHeard(count: Int) {
        val deadline = System.currentTimeMillis() + 10000
        while (heard.size + failures.size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("heard $heard failures $failures queries $queries", count, heard.size + failures.size)
    }

    @Test
    fun pagesLoadOneAfterAnotherToTheEndOfTheList() {
        val list = newList()
        assertEquals(0, list.size)
        // The list requests its first page on its own; no onLoadPosition call comes before this
        // wait.
        awaitHeard(1)
        // The observer's second number is the count of new items: 0+10 is positions 0 to 9, and
        // 20+5 below is positions 20 to 24.
        assertEquals("0+10", heard[0])
        assertEquals("video 9", list[9])
        // The list asks for pages of 10 without the test setting a size.
        assertTrue(queries[0].contains("page_no=1&page_size=10&tab=hot"))

        // Position 12 lies in the second page, so page_no 2 is requested.
        list.onLoadPosition(12)
        awaitHeard(2)
        assertEquals("10+10", heard[1])
        assertEquals("video 19", list[19])

        list.onLoadPosition(20)
        awaitHeard(3)
        assertEquals("20+5", heard[2])
        assertEquals("video 24", list[24])

        // Past the 25 items, page 4 comes back empty; the start reported is the position asked
        // for, 30, with a count of 0.
        list.onLoadPosition(30)
        awaitHeard(4)
        assertEquals("30+0", heard[3])
        assertNull(list[30])
        // Each page was requested exactly once and in order; the regex picks page_no out of each
        // recorded query.
        assertEquals(listOf("page_no=1", "page_no=2", "page_no=3", "page_no=4"),
                queries.map { Regex("page_no=\\d+").find(it)!!.value })
    }

    @Test
    fun aFailedPageReachesTheListenerAndCanBeAskedAgain() {
        failing = true
        val list = newList()
        list.onLoadPosition(0)
        awaitHeard(1)
        // A 500 reaches onFailure as Exception500, the observer hears nothing, and the page stays
        // empty.
        assertTrue(failures[0] is Exception500)
        assertNull(list[0])
        // The listener hears of the failure before the list, on the main thread, lets the page go.
        repeat(20) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        failing = false
        // With the page let go, asking for position 0 again requests page 1 anew; awaitHeard(2)
        // counts the earlier failure plus this page's change.
        list.onLoadPosition(0)
        awaitHeard(2)
        assertEquals("video 0", list[0])
    }

    @Test
    fun theListenerHearsAPageThatLoadedAsASuccessAndOneWhoseBodyBreaksOffAsAFailure() {
        val list = newList()
        list.onLoadPosition(0)
        awaitHeard(1)
        // A complete 200 body reaches onSuccess as well as the observer.
        assertEquals(listOf("success"), outcomes)

        // The body now stops short of its declared length, so reading it throws an IOException,
        // which arrives as the only failure while position 10 stays empty.
        brokenOff = true
        list.onLoadPosition(10)
        awaitHeard(2)
        assertTrue(failures.single() is java.io.IOException)
        assertNull(list[10])
    }

    @Test
    fun itemsGivenToAListLandAtTheirPlacesAndAreCounted() {
        // A list built from items holds them at 0 and 1 with no repository; the test inserts at 2
        // and sets the total to 3 before reading the whole list.
        val seeded = NetworkPagedList(listOf("video 0", "video 1"))
        assertEquals(2, seeded.size)
        seeded.insertItem(2, "video 2")
        seeded.setTotalCount(3)
        assertEquals(listOf("video 0", "video 1", "video 2"), seeded.toList())

        val empty = NetworkPagedList<String>(emptyList())
        // appendList on an empty list places its items from position 0.
        empty.appendList(listOf("video 0", "video 1"))
        assertEquals("video 0", empty[0])
        assertEquals("video 1", empty[1])
    }
}
