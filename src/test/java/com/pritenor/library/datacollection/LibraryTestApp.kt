/*
 * Named as the Robolectric application through @Config, so library tests that build network code
 * resolve the client binding below from this app's Kodein.
 */
package com.pritenor.library.datacollection

import android.app.Application
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient

/**
 * The library's host in its tests: an application whose Kodein gives the network repositories
 * their BaseAPIClient.
 */
class LibraryTestApp : Application(), KodeinAware {
    override val kodein = Kodein {
        // singleton builds the client once, on first request, with this application as its
        // argument, and gives every later caller that same instance.
        bind<BaseAPIClient>() with singleton { BaseAPIClient(this@LibraryTestApp) }
    }
}
