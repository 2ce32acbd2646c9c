/*
 * Kodein bindings for the task feature: a single MiClient built from the app context is shared by
 * every MiTaskRepository created.
 */
package com.pritenor.video.mivideo

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton

val miDataModule = Kodein.Module {
    bind<MiClient>() with singleton{ MiClient(instance(tag = "appContext")) }
    // provider builds a new repository on each lookup, unlike the singleton client.
    bind<MiTaskRepository>() with provider {
        MiTaskRepository(instance())
    }
    bind<MiTaskViewModel>() with provider {
        MiTaskViewModel(instance(), instance(tag = "appContext"))
    }
}
