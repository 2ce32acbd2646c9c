package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.VideoRepository

/**
 * Builds a VideoRepository from a tagged Context and an untagged APIClient; holds no state besides
 * the tag.
 */
class VideoRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> VideoRepository {

    override fun invoke(kodein: Kodein): VideoRepository {
        // The context is bound under the app context tag, the API client without a tag
        val context = kodein.kodein.typed
                .instance(VideoContextTypeToken(), appContextTag)
        val apiClient = kodein.kodein.typed
                .instance(VideoApiTypeToken(), null)
        return VideoRepository(context, apiClient)
    }

}
