/*
 * Constructing this exception logs the raw service result as a warning, posted onto the UI thread.
 */
package com.pritenor.video.exception

import android.content.Context
import app.log.AppLogger
import org.jetbrains.anko.runOnUiThread

class Exception214(mContext: Context, result: String) : Exception("401") {

    init {
        mContext.runOnUiThread {
            AppLogger.logw("服务接口数据错误： $result")
        }
    }
}
