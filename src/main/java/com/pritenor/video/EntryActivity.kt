/*
 * Routes links that use the videodaily scheme to either the player screen or the main screen, then
 * closes itself. onCreate injects and initialises the plugin manager, then passes the launching
 * intent to handleIntent. handleIntent first copies the mimd and _session extras into default
 * shared preferences on a background scheduler, then dispatches on the URI host. An unknown scheme
 * or host returns false, so onCreate finishes without starting any screen.
 */
package com.pritenor.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import app.log.AppLogger
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hmt.analytics.HMTAgent
import com.pritenor.video.cpplugin.PluginManager
import com.pritenor.video.events.CloseMainActivityEvent
import com.pritenor.video.events.ClosePlayActivityEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.recordPageEnd
import com.pritenor.video.util.recordPageStart
import com.pritenor.video.util.trackScreenExit
import com.pritenor.video.util.trackScreenView
import rx.Observable
import rx.schedulers.Schedulers

class EntryActivity : BaseActivity(), KodeinInjected {
    /**
     * pluginManager resolves only after inject(appKodein()) runs in onCreate, so it must not be
     * read before that call.
     */
    override val injector = KodeinInjector()
    val pluginManager: PluginManager by injector.instance<PluginManager>()

    private fun handleIntent(intent: Intent?): Boolean {
        var isHandled = false
        if (intent == null) {
            return isHandled
        }

        val uri = intent.data ?: return isHandled
        val scheme = uri.scheme
        val host = uri.host
        if (!TextUtils.equals(scheme, "videodaily")) {
            return isHandled
        }
        // Both preference writes are queued before the host check, so they happen even when the
        // host is neither play nor launch.
        handleMimd(intent)
        handleSession(intent)
        if (TextUtils.equals(host, "play")) {
            isHandled = handlePlay(uri)
        } else if (TextUtils.equals(host, "launch")) {
            isHandled = handleLaunch(uri)
        }
        return isHandled
    }

    private fun handleLaunch(uri: Uri): Boolean {
        val intent = Intent()
        val from = uri.getQueryParameter("from")
        val page = uri.getQueryParameter("page")
        if ("mine" == page) {
            intent.data = Uri.parse("videodaily://main/view/mine")
            postEvent(ClosePlayActivityEvent(""))
        } else {
            intent.setClass(this@EntryActivity, MainActivity::class.java)

            postEvent(ClosePlayActivityEvent(""))
        }
        intent.putExtra("from", from)
        intent.putExtra("page", page)
        startActivity(intent)
        finish()
        return true
    }

    private fun handleMimd(intent: Intent) {
        Observable.create<Any> { subscriber ->
            val mimd = intent.getStringExtra("mimd")
            // Writes only when the extra is non-empty and differs from the stored value. The
            // subscriber is never signalled, and the work runs on the computation scheduler, so
            // onCreate does not wait for it.
            if (!TextUtils.isEmpty(mimd)) {
                val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                if (mimd != sp.getString("mimd", "")) {
                    val editor = sp.edit()

                    editor.putString("mimd", mimd)
                    editor.apply()
                }
            }
        }.subscribeOn(Schedulers.computation()).subscribe()
    }

    private fun handlePlay(uri: Uri): Boolean {
        val intent = Intent(this@EntryActivity, PlayActivity::class.java)
        // The shared player is reset and the main screen is asked to close before PlayActivity
        // starts.
        KPlayerManager.getInstance(applicationContext).reset()

        postEvent(CloseMainActivityEvent(""))

        val videoId = uri.getQueryParameter("videoId")
        val from = uri.getQueryParameter("from")
        val isToComment = uri.getQueryParameter("is_to_comment")
        val traceId = uri.getQueryParameter("trace_id")
        val position =
            uri.getQueryParameter("position")
        val eid = uri.getQueryParameter("eid")
        // Query values are forwarded as raw strings and are null when the parameter is absent.
        intent.putExtra("videoId", videoId)
        intent.putExtra("from", from)
        intent.putExtra("isOpenVideo", true)
        intent.putExtra("traceId", traceId)
        intent.putExtra("position", position)
        intent.putExtra("eid", eid)
        // The flag is set only for the exact string true. Values such as TRUE or 1 leave the extra
        // unset.
        if (!TextUtils.isEmpty(isToComment) && "true" == isToComment) {
            intent.putExtra("isToComment", true)
        }
        startActivity(intent)
        finish()
        return true
    }

    private fun handleSession(intent: Intent) {
        Observable.create<Any> { subscriber ->
            val session = intent.getStringExtra("_session")
            if (!TextUtils.isEmpty(session)) {
                val sp = PreferenceManager.getDefaultSharedPreferences(this@EntryActivity.applicationContext)
                // Same rule as for mimd: an empty or unchanged session is not rewritten.
                if (session != sp.getString("_session", "")) {
                    val editor = sp.edit()

                    editor.putString("_session", session)
                    editor.apply()
                }
            }
        }.subscribeOn(Schedulers.computation()).subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("EntryActivity.onCreate: %s", savedInstanceState)
        inject(appKodein())
        pluginManager.init(applicationContext, true)
        // Handled routes already call finish themselves, so this call covers only links that were
        // not routed.
        if (!handleIntent(intent)) {
            finish()
        }
    }

    /**
     * Only the intent seen in onCreate is routed. Later intents delivered here are not handled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        HMTAgent.onPause(this)

        // Page timing and screen tracking are paired with the calls in onResume under the same
        // entry name.
        recordPageEnd(this, "entry")
        trackScreenExit(this, "entry", "entry")
    }

    override fun onResume() {
        super.onResume()
        HMTAgent.onResume(this)

        recordPageStart(this, "entry")
        trackScreenView(this, "entry", "entry")
    }
}
