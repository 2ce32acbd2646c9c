package com.pritenor.video.data

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient

/**
 * Captures BaseAPIClient, not APIClient, as its superclass type argument.
 */
class NetworkTypeToken : TypeReference<BaseAPIClient>()
