package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.BusinessRepository

class BusinessRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> BusinessRepository {

    override fun invoke(kodein: Kodein): BusinessRepository {
        // The context is bound under the app context tag, the API client without a tag
        val context = kodein.kodein.typed
                .instance(BusinessContextTypeToken(), appContextTag)
        val apiClient = kodein.kodein.typed.instance(BusinessApiTypeToken(), null)
        return BusinessRepository(context, apiClient)
    }

}
