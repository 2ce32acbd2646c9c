/*
 * Stateless singleton provider that builds a CommunityListRepository from an APIClient resolved
 * through Kodein.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.CommunityListRepository

internal object CommunityListRepositoryFactory : (Kodein) -> CommunityListRepository {
    override fun invoke(kodein: Kodein): CommunityListRepository {
        // The null tag selects the APIClient bound without any tag.
        return CommunityListRepository(kodein.kodein.typed.instance(CommunityListApiToken(), null))
    }
}
