/*
 * Builds a new ConfigCollection on each call, wrapping the ConfigRepository that Kodein returns
 * through ConfigRepositoryTypeToken with no tag.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.collections.ConfigCollection

object ConfigCollectionProvider   : (Kodein) -> ConfigCollection {
    override fun invoke(kodein: Kodein): ConfigCollection {
        val configRepository = kodein.kodein.typed
                .instance(ConfigRepositoryTypeToken(), null)
        return ConfigCollection(configRepository)
    }

}
