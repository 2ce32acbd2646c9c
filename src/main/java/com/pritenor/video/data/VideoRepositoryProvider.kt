package com.pritenor.video.data

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.aa
import com.github.salomonbrys.kodein.ap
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
        val sharedPreferences = (kodein as aa).kodein.a()
                .c((SharedContextToken() as ap), appContextTag) as Context
        // No cast needed here: the cast above smart-casts kodein to aa.
        val apiClient = kodein.kodein.a()
                .c((VideoApiTypeToken() as ap), null) as APIClient
        return VideoRepository(sharedPreferences, apiClient)
    }

}
