/*
 * Top-level helpers for showing user messages: a centred short toast and a long snackbar that
 * carries a custom title, body and close button. lastShowToast is shared by every caller, so a
 * toast asked for within 900 ms of the previous one shown is dropped, whichever screen asks. The
 * ViewGroup overload and the Context extension only forward to the View and Context versions.
 */
package com.pritenor.video.util.app

import android.content.Context
import android.os.SystemClock
import android.support.design.widget.Snackbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.pritenor.video.R
import org.jetbrains.anko.onClick

/**
 * Uptime in ms (elapsedRealtime) when the last toast was shown; starting at 0 lets the first
 * request through once 900 ms of uptime have passed.
 */
var lastShowToast: Long = 0

fun showToast(mContext: Context, message: String) {
    // Ignore toasts requested within 900 ms of the last one shown
    if (SystemClock.elapsedRealtime() - lastShowToast >= 900) {
        lastShowToast = SystemClock.elapsedRealtime()
        val toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
        // If the toast has no view or no message TextView, centring is skipped and the toast still
        // shows.
        val messageView = toast.view?.findViewById(android.R.id.message) as TextView?
        messageView?.gravity = Gravity.CENTER
        toast.show()
    }
}

fun showSnackbar(view: View, title: String, message: String) {
    // 10000 is passed as a custom duration in ms, so the bar stays about ten seconds unless
    // closed.
    val snackbar = Snackbar.make(view, message, 10000)
    val snackbarLayout = snackbar.view as ViewGroup
    val mLayoutInflater = LayoutInflater.from(view.context)
    // Inflated without a parent; the snackbar's own text is also set to message, and this view is
    // appended after its existing children.
    val customSnakeBarLayout = mLayoutInflater.inflate(R.layout.custom_snakebar_layout, null, false)
    val snakeTitle = customSnakeBarLayout.findViewById(R.id.snakeTitle) as TextView
    snakeTitle.text = title
    val snakeContent = customSnakeBarLayout.findViewById(R.id.snakeContent) as TextView
    snakeContent.text = message
    val closeSnake = customSnakeBarLayout.findViewById<View>(R.id.snakeClose)
    closeSnake.onClick { snackbar.dismiss() }
    snackbarLayout.addView(customSnakeBarLayout)
    snackbarLayout.setBackgroundColor(view.context.resources.getColor(R.color.themeColor))
    snackbar.show()
}

/**
 * The cast selects the View overload; without it this call would resolve to itself and recurse.
 */
fun showSnackbar(view: ViewGroup, title: String, message: String) {
    showSnackbar(view as View, title, message)
}

/**
 * The extension compiles to the same static showToast(Context, String) signature, so it needs a
 * different JVM name.
 */
@JvmName("showToastIn")
fun Context.showToast(message: String) = showToast(this, message)
