package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.repositories.BusinessRepository

class BusinessRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> BusinessRepository {

    /**
     * The first lookup must run first: its cast to aa smart-casts kodein for the second lookup.
     */
    override fun invoke(kodein: Kodein): BusinessRepository {
        // The context is bound under the app context tag, the API client without a tag
        val sharedPreferences = (kodein as KodeinAwareBase).kodein.typed
                .instance((BusinessContextTypeToken() as TypeReference<Context>), appContextTag) as Context
        val apiClient = kodein.kodein.typed.instance((BusinessApiTypeToken() as TypeReference<APIClient>), null) as APIClient
        return BusinessRepository(sharedPreferences, apiClient)
    }

}
