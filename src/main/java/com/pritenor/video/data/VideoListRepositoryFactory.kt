/*
 * Stateless singleton provider that builds a VideoListRepository from an APIClient resolved
 * through Kodein.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.VideoListRepository

internal object VideoListRepositoryFactory : (Kodein) -> VideoListRepository {
    override fun invoke(kodein: Kodein): VideoListRepository {
        // The null tag selects the APIClient bound without any tag.
        return VideoListRepository(kodein.kodein.typed.instance(VideoListApiToken(), null))
    }
}
