/*
 * Kodein type token that identifies an APIClient binding by its generic type.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.api.APIClient

class VideoListApiToken : TypeReference<APIClient>()
