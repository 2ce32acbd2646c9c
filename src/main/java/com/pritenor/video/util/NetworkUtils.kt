/*
 * Reports connectivity from ConnectivityManager's active network. A missing service and a missing
 * active network both give false rather than an exception.
 */
package com.pritenor.video.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * Whether the device has a connected network now.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected ?: false
    }
}
