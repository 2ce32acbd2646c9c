package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.repositories.ConfigRepository

class ConfigRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> ConfigRepository {

    /**
     * The Context lookup uses appContextTag and the APIClient lookup uses null; swapping them
     * looks up different keys.
     */
    override fun invoke(kodein: Kodein): ConfigRepository {
        // The context is bound under the app context tag, the API client without a tag
        val sharedPreferences = (kodein as KodeinAwareBase).kodein.typed
                .instance((ConfigContextTypeToken() as TypeReference<Context>), appContextTag) as Context
        // The cast to aa above smart-casts kodein here; a non-APIClient result throws.
        val apiClient = kodein.kodein.typed.instance((ConfigApiTypeToken() as TypeReference<APIClient>), null) as APIClient
        return ConfigRepository(sharedPreferences, apiClient)
    }

}
