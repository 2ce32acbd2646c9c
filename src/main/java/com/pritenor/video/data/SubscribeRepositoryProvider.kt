package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.SubscribeRepository

class SubscribeRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> SubscribeRepository {

    override fun invoke(kodein: Kodein): SubscribeRepository {
        // The context is bound under the app context tag, the API client without a tag
        val context = kodein.kodein.typed.instance(
                SubscribeContextTypeToken(), appContextTag)
        val apiClient = kodein.kodein.typed.instance(SubscribeApiTypeToken(), null)
        return SubscribeRepository(context, apiClient)
    }

}
