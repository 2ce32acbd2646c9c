/*
 * Kodein calls this factory to build a VideoProxyRepository from the Context bound under the tag
 * supplied at construction.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.VideoProxyRepository

internal class VideoProxyRepositoryFactory(private val appContextTag: String) : (Kodein) -> VideoProxyRepository {
    override fun invoke(kodein: Kodein): VideoProxyRepository {
        // The lookup matches both the Context type and appContextTag, so the tag must match the
        // one the Context was registered under.
        val context = kodein.kodein.typed.instance(VideoProxyContextToken(), appContextTag)
        return VideoProxyRepository(context)
    }
}
