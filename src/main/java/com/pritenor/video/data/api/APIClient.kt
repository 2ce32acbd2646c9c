/*
 * Extends BaseAPIClient with the application context and exposes a fixed HOST address string.
 */
package com.pritenor.video.data.api

import android.content.Context
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient

class APIClient(val appContext: Context) : BaseAPIClient(appContext) {

    val HOST = "http://api.media-host.example"

}
