/*
 * Kodein TypeReference subclass that keeps ConfigRepository as its generic type at runtime.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.ConfigRepository

class ConfigRepositoryTypeToken : TypeReference<ConfigRepository>()
