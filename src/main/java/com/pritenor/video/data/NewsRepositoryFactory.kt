/*
 * Stateless singleton provider that builds a NewsRepository from an APIClient resolved through
 * Kodein.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.NewsRepository

internal object NewsRepositoryFactory : (Kodein) -> NewsRepository {
    override fun invoke(kodein: Kodein): NewsRepository {
        // The null tag selects the APIClient bound without any tag.
        return NewsRepository(kodein.kodein.typed.instance(NewsApiToken(), null))
    }
}
