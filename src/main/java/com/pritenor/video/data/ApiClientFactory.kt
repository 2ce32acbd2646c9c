/*
 * Kodein calls this factory to build an APIClient from the Context bound under the tag fixed at
 * construction.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.api.APIClient

internal class ApiClientFactory(private val appContextTag: String) : (Kodein) -> APIClient {
    override fun invoke(kodein: Kodein): APIClient {
        // The lookup matches both the Context type and appContextTag, so an untagged Context
        // binding is not used here.
        val context = kodein.kodein.typed.instance(ApiClientContextToken(), appContextTag)
        return APIClient(context)
    }
}
