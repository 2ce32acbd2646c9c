/*
 * Kodein TypeReference subclass that keeps ConfigCollection as its generic type at runtime.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.collections.ConfigCollection

class ConfigCollectionTypeToken : TypeReference<ConfigCollection>()
