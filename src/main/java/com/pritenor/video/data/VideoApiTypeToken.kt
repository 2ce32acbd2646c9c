/*
 * Kodein TypeReference subclass that keeps APIClient as its generic type at runtime.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient

class VideoApiTypeToken : TypeReference<APIClient>()
