/*
 * onCreate injects from the application Kodein, loads the main fragment once, registers on RxBus,
 * then starts the config load, the polling service and the ad service binding; onDestroy undoes
 * the bus registration, the service and the binding before calling super. New intents go to the
 * main fragment and activity results to the account manager.
 */
package com.pritenor.video

import android.content.Intent
import android.os.Bundle
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.ad.download.AdDownloadManager
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.events.CloseMainActivityEvent
import com.pritenor.video.service.PollingService
import com.pritenor.video.ui.fragment.MainFragment

/**
 * The main screen: the main fragment (content tabs and the draggable video panel), the start-up
 * config, the unread-message polling and the system ad service (feed ad downloads).
 */
class MainActivity : BaseActivity(), KodeinInjected {
    override val injector = KodeinInjector()

    private val accountManager: UserAccountManager by instance()
    private val configCollection: ConfigCollection by instance()

    fun getMainFragment(): MainFragment? = findFragment(MainFragment::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any use of accountManager or configCollection, since the
        // instance() delegates are only filled by inject.
        inject(appKodein())
        setContentView(R.layout.main_activity)
        // On recreation the fragment manager restores MainFragment itself, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.mainActivityContainer, MainFragment().apply {
                // The starting intent travels in the arguments under "intent"; later intents reach
                // the fragment through onNewIntent.
                arguments = Bundle().apply { putParcelable("intent", intent) }
            })
        }
        RxBus.get().register(this)
        configCollection.initConfig()
        startService(Intent(this, PollingService::class.java))
        AdDownloadManager.getInstance().bindAdService(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent from now on.
        setIntent(intent)
        getMainFragment()?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        accountManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        stopService(Intent(this, PollingService::class.java))
        AdDownloadManager.getInstance().unbindAdService(this)
        super.onDestroy()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onCloseMainActivityEvent(event: CloseMainActivityEvent) {
        finish()
    }
}
