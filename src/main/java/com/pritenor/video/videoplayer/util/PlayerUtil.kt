/*
 * Gives Kotlin and Java callers static entry points, through @JvmStatic, and passes each call
 * unchanged to PlayerUtils, which does the full-screen switching, the activity lookup and the
 * dp-to-pixel conversion.
 */
package com.pritenor.video.videoplayer.util

import android.app.Activity
import android.content.Context
import com.pritenor.video.videoplayer.utils.PlayerUtils

/**
 * The player view's window helpers; the work is PlayerUtils'.
 */
object PlayerUtil {
    @JvmStatic
    fun enterFullScreen(context: Context) = PlayerUtils.enterFullScreen(context)

    @JvmStatic
    fun exitFullScreen(context: Context) = PlayerUtils.exitFullScreen(context)

    /** The activity behind the context; the player view is always inside one. */
    @JvmStatic
    fun scanForActivity(context: Context): Activity = PlayerUtils.scanForActivity(context)

    /**
     * The pixel count and how it is rounded come from PlayerUtils.dp2px; this method adds nothing.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = PlayerUtils.dp2px(context, dp)
}
