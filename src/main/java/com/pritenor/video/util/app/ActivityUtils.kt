/*
 * Small activity helpers for the clipboard and the soft keyboard.
 */
package com.pritenor.video.util.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager

object ActivityUtils {
    /** Puts [text] on the clipboard. */
    fun copyText(text: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has a null label and replaces whatever was on the clipboard.
        clipboard.primaryClip = ClipData.newPlainText(null, text)
    }

    fun hideSoftInput(activity: Activity) {
        // When no view has focus, the decor view's window token is used, so the call still targets
        // this window.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** True when the visible part of the window is short of the screen by more than a third: the keyboard covers it. */
    fun isSoftInputShowing(activity: Activity): Boolean {
        val decor = activity.window.decorView
        val rect = Rect()
        decor.getWindowVisibleDisplayFrame(rect)
        // For example, a 2400 px root view whose visible frame ends at 1400 leaves 1000 px
        // uncovered height. That is more than 800, so the keyboard counts as showing.
        return decor.rootView.height - rect.bottom > decor.rootView.height / 3
    }
}
