/*
 * Registers a Kodein binding that builds a new UserAccountManager from the "appContext" instance
 * on every retrieval.
 */
package com.pritenor.video.account

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

val accountModule: Kodein.Module = Kodein.Module(allowSilentOverride = false) {
    bind<UserAccountManager>() with provider {
        UserAccountManager(instance("appContext"))
    }
}
