package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.ConfigRepository

class ConfigRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> ConfigRepository {

    /**
     * The Context lookup uses appContextTag and the APIClient lookup uses null; swapping them
     * looks up different keys.
     */
    override fun invoke(kodein: Kodein): ConfigRepository {
        // The context is bound under the app context tag, the API client without a tag
        val context = kodein.kodein.typed
                .instance(ConfigContextTypeToken(), appContextTag)
        val apiClient = kodein.kodein.typed.instance(ConfigApiTypeToken(), null)
        return ConfigRepository(context, apiClient)
    }

}
