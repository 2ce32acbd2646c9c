/*
 * Kodein calls this factory to build a HistoryRepository from the Context bound under the tag
 * given at construction.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.HistoryRepository

internal class HistoryRepositoryFactory(private val appContextTag: String): (Kodein) -> HistoryRepository {
    override fun invoke(kodein: Kodein): HistoryRepository {
        // The tag must match the one the Context was registered under, or no binding is found.
        val context = kodein.kodein.typed.instance(HistoryContextToken(), appContextTag)
        return HistoryRepository(context)
    }
}
