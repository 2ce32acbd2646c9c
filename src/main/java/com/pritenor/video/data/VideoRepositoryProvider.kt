package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.repositories.VideoRepository

/**
 * Builds a VideoRepository from a tagged Context and an untagged APIClient; holds no state besides
 * the tag.
 */
class VideoRepositoryProvider(private val appContextTag: String)
    : (Kodein) -> VideoRepository {

    override fun invoke(kodein: Kodein): VideoRepository {
        // The context is bound under the app context tag, the API client without a tag
        val sharedPreferences = (kodein as KodeinAwareBase).kodein.typed
                .instance((SharedContextToken() as TypeReference<Context>), appContextTag) as Context
        // No cast needed here: the cast above smart-casts kodein to aa.
        val apiClient = kodein.kodein.typed
                .instance((VideoApiTypeToken() as TypeReference<APIClient>), null) as APIClient
        return VideoRepository(sharedPreferences, apiClient)
    }

}
