/*
 * Stateless singleton provider that builds a TabListRepository from an APIClient resolved through
 * Kodein.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.TabListRepository

internal object TabListRepositoryFactory : (Kodein) -> TabListRepository {
    override fun invoke(kodein: Kodein): TabListRepository {
        // The null tag selects the APIClient bound without any tag.
        return TabListRepository(kodein.kodein.typed.instance(TabListApiToken(), null))
    }
}
