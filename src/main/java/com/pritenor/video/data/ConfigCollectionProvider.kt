package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.repositories.ConfigRepository

/**
 * Stateless, so a single object serves every call.
 */
object ConfigCollectionProvider   : (Kodein) -> ConfigCollection {
    override fun invoke(kodein: Kodein): ConfigCollection {
        // Takes an untagged ConfigRepository from the container rather than constructing one; a
        // wrong type throws.
        val configRepository = (kodein as KodeinAwareBase).kodein.typed
                .instance((ConfigRepositoryTypeToken() as TypeReference<ConfigRepository>), null) as ConfigRepository;
        return ConfigCollection(configRepository)
    }

}
