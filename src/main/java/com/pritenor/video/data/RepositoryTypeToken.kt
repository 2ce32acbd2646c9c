/*
 * Kodein TypeReference subclass that keeps HistoryRepository as its generic type at runtime.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.HistoryRepository

class RepositoryTypeToken : TypeReference<HistoryRepository>()
