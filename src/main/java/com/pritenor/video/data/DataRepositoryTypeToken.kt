/*
 * Kodein TypeReference subclass that keeps VideoProxyRepository as its generic type at runtime.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.VideoProxyRepository

class DataRepositoryTypeToken : TypeReference<VideoProxyRepository>()
