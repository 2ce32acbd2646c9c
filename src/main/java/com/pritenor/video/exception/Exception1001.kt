/*
 * Constructing this exception has a side effect: it posts a toast of its own busy-system message
 * onto the UI thread.
 */
package com.pritenor.video.exception

import android.content.Context
import com.pritenor.video.util.app.showToast
import org.jetbrains.anko.runOnUiThread

class Exception1001(mContext: Context) : Exception(EXCEPTION_MSG_1001) {

    companion object {
        val EXCEPTION_MSG_1001 = "当前系统繁忙，请稍后再试..."
    }

    init {
        mContext.runOnUiThread {
            mContext.showToast(EXCEPTION_MSG_1001)
        }
    }
}
