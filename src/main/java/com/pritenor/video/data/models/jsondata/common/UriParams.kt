package com.pritenor.video.data.models.jsondata.common

import android.net.Uri

/**
 * The query parameter [key] of [uri], or "" when it is absent.
 */
internal fun getParameter(uri: Uri, key: String): String = uri.getQueryParameter(key) ?: ""
