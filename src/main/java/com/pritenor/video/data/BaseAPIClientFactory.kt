/*
 * Kodein calls this factory to build the library's BaseAPIClient from the Context bound under
 * appContextTag.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient

internal class BaseAPIClientFactory(private val appContextTag: String) : (Kodein) -> BaseAPIClient {
    override fun invoke(kodein: Kodein): BaseAPIClient {
        // Resolving this token together with the tag yields the Context that was registered under
        // that same tag string.
        val context = kodein.kodein.typed.instance(BaseApiContextToken(), appContextTag)
        return BaseAPIClient(context)
    }
}
