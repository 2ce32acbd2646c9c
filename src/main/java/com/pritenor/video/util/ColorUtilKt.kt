/*
 * Turns a color resource id into its color int, choosing the lookup by API level.
 */
package com.pritenor.video.util

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat

fun getColor(context: Context, id: Int) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.getColor(context, id)
        } else {
            // Below API 23 this uses the older Resources call.
            context.resources.getColor(id)
        }
