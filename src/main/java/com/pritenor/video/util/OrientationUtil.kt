/*
 * Switches the activity window in and out of immersive fullscreen and converts screen measures.
 * setFullScreenFlags and clearFullScreenFlags work as a pair: the second undoes both the window
 * flag and the system UI flags that the first set.
 */
package com.pritenor.video.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * Window flags for the fullscreen player and the screen measures the draggable panel uses.
 */
object OrientationUtil {

    /** Hides the status and navigation bars for the fullscreen player. */
    @JvmStatic
    fun setFullScreenFlags(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again, and
        // LAYOUT_STABLE keeps the content from moving when they toggle.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /** Shows the bars again. */
    @JvmStatic
    fun clearFullScreenFlags(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
