package com.pritenor.video.tuning

import android.app.Application
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher

/**
 * Resolving RefWatcher needs an Application bound in the same container; install runs on first
 * request.
 */
val tuningModule = Kodein.Module {
    // One leak watcher for the whole app, installed on the bound Application
    // LeakCanary 1.6 installs once (MainApp does, at start): the app's watcher is the installed one
    bind<RefWatcher>() with singleton { LeakCanary.installedRefWatcher() }
}
