/*
 * Stateless singleton provider that builds a CollectListRepository from an APIClient resolved
 * through Kodein.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.CollectListRepository

internal object CollectListRepositoryFactory: (Kodein) -> CollectListRepository {
    override fun invoke(kodein: Kodein): CollectListRepository {
        // The null tag selects the APIClient bound without any tag.
        return CollectListRepository(kodein.kodein.typed.instance(CollectListApiToken(), null))
    }
}
