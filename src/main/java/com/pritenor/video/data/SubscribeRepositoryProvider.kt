package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.repositories.SubscribeRepository

class SubscribeRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> SubscribeRepository {

    /**
     * Despite its name, sharedPreferences holds the Context that is passed as the repository's
     * first argument.
     */
    override fun invoke(kodein: Kodein): SubscribeRepository {
        // The context is bound under the app context tag, the API client without a tag
        val sharedPreferences = (kodein as KodeinAwareBase).kodein.typed.instance(
                (SubscribeContextTypeToken() as TypeReference<Context>), appContextTag) as Context
        // Relies on the smart cast from the line above; a mismatched result type throws
        // ClassCastException.
        val apiClient = kodein.kodein.typed.instance((SubscribeApiTypeToken() as TypeReference<APIClient>), null) as APIClient
        return SubscribeRepository(sharedPreferences, apiClient)
    }

}
