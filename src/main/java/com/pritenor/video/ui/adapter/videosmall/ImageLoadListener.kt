/*
 * Attached to an ad image's Glide request. On success it logs the ad view with AdTracker and
 * reports the load time to AdPlatformStats. On failure it logs a view error and reports the time
 * taken.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.os.SystemClock
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pritenor.video.ad.download.AdPlatformStats
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonAdvert

/**
 * Reports an ad row's image as shown, or failed, with its load time in whole seconds since
 * [startTimeInMills] (uptime); Glide then puts the image into the view as usual.
 */
class ImageLoadListener(private val advert: CommonAdvert, private val startTimeInMills: Long) : RequestListener<String, GlideDrawable> {

    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        AdTracker.logView(advert, false)
        // Integer division truncates, so a load that started 2999 ms earlier reports 2.
        AdPlatformStats.reportImageLoadSuccess((SystemClock.uptimeMillis() - startTimeInMills) / 1000)
        // Returning false leaves Glide to put the image, or its error drawable, into the target.
        return false
    }

    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
        AdTracker.logViewError(advert)
        AdPlatformStats.reportImageLoadError((SystemClock.uptimeMillis() - startTimeInMills) / 1000)
        return false
    }
}
