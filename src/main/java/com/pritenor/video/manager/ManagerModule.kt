/*
 * Registers Kodein singletons for manager services, each built from the instance tagged
 * "appContext" when first requested, with the ad repository implementation chosen at that moment.
 */
package com.pritenor.video.manager

import com.github.salomonbrys.kodein.*
import com.pritenor.video.ad.manager.AdDataRepo
import com.pritenor.video.ad.manager.iml.AdDataRepoIml
import com.pritenor.video.ad.manager.modern.ModernAdDataSource
import com.pritenor.video.cpplugin.PluginManager
import com.pritenor.video.recommend.SessionRecord
import com.pritenor.video.ui.fragment.AdSwitchChecker

val managerModule = Kodein.Module {
    bind<OrientationManager>() with singleton { OrientationManager(instance("appContext")) }
    bind<AdDataRepo>() with singleton {
        // The modern-ad check runs only on the first AdDataRepo lookup, so later changes to that
        // switch don't replace the cached implementation.
        if (AdSwitchChecker(instance("appContext")).isModernAdEnabled()) {
            ModernAdDataSource(instance("appContext"))
        } else {
            AdDataRepoIml(instance("appContext"))
        }
    }
    bind<SpManager>() with singleton { SpManager(instance("appContext")) }
    bind<SessionRecord>() with singleton { SessionRecord(instance("appContext")) }
    bind<PluginManager>() with singleton { PluginManager(instance("appContext")) }
}
