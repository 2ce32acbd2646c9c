/*
 * Walks the cards of a page, nested sub cards included, and turns each exported video's once-state
 * into one JSON action. The joined array is both returned and, when possible, posted. Posting runs
 * on the io scheduler as fire and forget: the result is dropped and any error only logged, so
 * buildExposeString never waits for the network. The report URL is read at each post, so a
 * setBaseUrl call takes effect for the next page.
 */
package com.pritenor.video.recommend

import android.content.Context
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The recommendation feedback of the feed: what became of the videos of the last page the user
 * had (shown, clicked, watched how long, disliked for which reasons). [buildExposeString] gives it
 * as the session_actions the next page request carries, and, while the launch config has session
 * reports on, also sends it to the recommendation server ([setBaseUrl]; the backend by default).
 */
class SessionRecord(context: Context?) {

    companion object {
        /** Where the recommendation server takes a session report. */
        const val SESSION_REPORT_PATH = "/api/rec/session"

        @Volatile
        private var recommendBaseUrl: String = ""

        /** The recommendation server's base URL (from the hidden config page); "" = the backend's. */
        @JvmStatic
        fun setBaseUrl(url: String?) {
            // Trailing slashes are dropped, so appending SESSION_REPORT_PATH never gives a doubled
            // slash. Null or blank input resets to the backend's URL.
            recommendBaseUrl = url?.trim()?.trimEnd('/') ?: ""
        }

        @JvmStatic
        fun getBaseUrl(): String = if (recommendBaseUrl.isEmpty()) APIUrl.BASE_URL else recommendBaseUrl

        @JvmStatic
        fun getSessionReportUrl(): String = getBaseUrl() + SESSION_REPORT_PATH

        private val JSON: MediaType = MediaType.parse("application/json; charset=utf-8")!!
    }

    /**
     * With a null context the instance still builds strings but never reports.
     */
    private val appContext: Context? = context?.applicationContext ?: context

    /**
     * The actions on the videos of [data] shown in the tab [tabName], as a JSON array text ("" when
     * none of them was shown).
     */
    fun buildExposeString(tabName: String, data: List<CommonPageVideo>): String {
        val actions = JSONArray()
        for (card in data) {
            collect(card, actions)
        }
        // No actions means no request is sent and the caller gets an empty string.
        if (actions.length() == 0) {
            return ""
        }
        val session = actions.toString()
        report(tabName, session)
        return session
    }

    private fun collect(card: CommonPageVideo, into: JSONArray) {
        // Only the first video of a card counts. Sub cards are walked recursively, so nested cards
        // add their own actions.
        val video = card.card_data.firstOrNull()
        if (video != null) {
            actionOf(video)?.let { into.put(it) }
        }
        for (sub in card.card_sub_list) {
            collect(sub, into)
        }
    }

    private fun actionOf(video: CommonVideo): JSONObject? {
        val stat = video.stat
        val state = stat.onceState
        if (!state.export || stat.vid.isEmpty()) {
            return null
        }
        val action = JSONObject()
        action.put("vid", stat.vid)
        // The once-state's eid, trace id and position replace the stat's values only when they are
        // non-empty.
        action.put("eid", if (state.eid.isEmpty()) stat.eid else state.eid)
        action.put("trace_id", if (state.traceId.isEmpty()) stat.trace_id else state.traceId)
        action.put("position", if (state.position.isEmpty()) stat.position else state.position)
        action.put("pos", state.pos)
        action.put("url", state.url)
        action.put("e_t", state.e_t)
        action.put("click", state._clk)
        action.put("c_t", state.c_t)
        action.put("view", state._view)
        action.put("v_d", state.v_d)
        // The dislike key is left out entirely when there are no reasons.
        if (state.dislike_reasons.isNotEmpty()) {
            action.put("dislike", JSONArray(state.dislike_reasons))
        }
        return action
    }

    private fun report(tabName: String, session: String) {
        val context = appContext ?: return
        if (!reportEnabled(context)) {
            return
        }
        val body = JSONObject()
        body.put("tab", tabName)
        // The session text is parsed back into a JSONArray so it nests as an array, not as a
        // quoted string.
        body.put("session_actions", JSONArray(session))
        APIClient(context).doPostRequest(getSessionReportUrl(), RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { error -> Timber.d("session report failed: $error") })
    }

    /** The launch config's session_report switch; on while the app has no config. */
    private fun reportEnabled(context: Context): Boolean {
        return try {
            // A context that is not KodeinAware, or any lookup failure, counts as enabled.
            val kodein = (context.applicationContext as? KodeinAware)?.kodein ?: return true
            kodein.instance<ConfigCollection>().enabledSessionReport()
        } catch (e: Exception) {
            true
        }
    }
}
