/*
 * Gives app fragments shared behaviour. Dependencies are injected and the fragment registers on
 * the RxBus when attached, and it unregisters on detach. Screen-view analytics start on resume and
 * end on pause. The fragment is handed to the leak watcher once destroyed. Navigation overrides
 * post an AdjustDraggableLocationEvent whose flag is true when a TabHostFragment is about to be
 * shown. The injected fields can be read only after onAttach has run inject.
 */
package com.pritenor.video.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.RxBus
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.events.AdjustDraggableLocationEvent
import com.pritenor.video.events.FragmentCreatedEvents
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.manager.NetworkManager
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.recordPageEnd
import com.pritenor.video.util.recordPageStart
import com.pritenor.video.util.trackScreenExit
import com.pritenor.video.util.trackScreenView
import com.squareup.leakcanary.RefWatcher

/**
 * Top-level, so one timestamp is shared by all fragments and throttles the network check across
 * the whole process.
 */
private var lastFragmentToast = 0L

open class BaseFragment : RxSupportFragment(), KodeinInjected {
    open var mFragmentName = javaClass.simpleName
    open var mFragmentTitle = ""

    override val injector = KodeinInjector()

    private val refWatcher: RefWatcher by instance()
    /**
     * Resolved from the injector, so it is usable only after inject in onAttach.
     */
    private val appContext: Context by instance("appContext")

    /**
     * Falls back to the injected application context when the fragment has no host, so callers
     * always get a non-null Context.
     */
    override fun getContext(): Context {
        return super.getContext() ?: appContext
    }

    private fun checkNetwork() {
        // The timestamp is updated whether or not the network is down. With the last check at 10
        // 000 ms, an attach at 10 500 ms skips the check and one at 10 900 ms runs it.
        if (SystemClock.elapsedRealtime() - lastFragmentToast >= 900) {
            // has slower than 900ms
            lastFragmentToast = SystemClock.elapsedRealtime()
            if (NetworkManager.isNetworkUnConnected()) {
                Toast.makeText(context, "当前设备没有网络!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    open fun onNewIntent(intent: Intent?) {}

    override fun onResume() {
        super.onResume()
        trackScreenView(context, mFragmentName, mFragmentTitle)
        activity?.let { recordPageStart(it, mFragmentName) }
        com.hmt.analytics.HMTAgent.onFragmentResume(context)
    }

    override fun onPause() {
        super.onPause()
        trackScreenExit(context, mFragmentName, mFragmentName)
        activity?.let { recordPageEnd(it, mFragmentName) }
    }

    override fun onDestroy() {
        super.onDestroy()
        refWatcher.watch(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Injection must come first, because refWatcher, appContext and the getContext fallback
        // all read from the injector.
        inject(appKodein())
        RxBus.get().register(this)
        checkNetwork()
    }

    override fun onDetach() {
        super.onDetach()
        // Matches the registration in onAttach, so the fragment stops receiving bus events once
        // detached.
        RxBus.get().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The flag depends on the target's parent. A null target or a parent that is not a
     * TabHostFragment gives false.
     */
    override fun start(toFragment: SupportFragment?) {
        val parent = toFragment?.parentFragment
        if (parent !is TabHostFragment) {
            RxBus.get().post(AdjustDraggableLocationEvent(false))
        } else {
            RxBus.get().post(AdjustDraggableLocationEvent(true))
        }
        super.start(toFragment)
    }

    override fun pop() {
        // Here the flag describes the fragment that the pop will reveal.
        if (getPreFragment() is TabHostFragment) {
            RxBus.get().post(AdjustDraggableLocationEvent(true))
        } else {
            RxBus.get().post(AdjustDraggableLocationEvent(false))
        }
        super.pop()
    }

    fun postFragmentCreateEvent() {
        postEvent(FragmentCreatedEvents(mFragmentName))
    }

    fun showLoadError() {
        if (context != null) {
            Toast.makeText(context,
                    context.resources.getString(R.string.load_data_error),
                    Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // While the player is playing, back is consumed and nothing is popped.
        if (KPlayerManager.getInstance(context.getApplicationContext()).isPlaying()) {
            return true
        }
        // Only the true event is posted here; the false case is left to the superclass's handling.
        if (getPreFragment() is TabHostFragment) {
            RxBus.get().post(AdjustDraggableLocationEvent(true))
        }
        return super.onBackPressedSupport()
    }
}
