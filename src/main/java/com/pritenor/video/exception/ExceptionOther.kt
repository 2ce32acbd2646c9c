/*
 * Constructing this exception logs the failed OkHttp response as a warning.
 */
package com.pritenor.video.exception

import app.log.AppLogger
import okhttp3.Response

class ExceptionOther(response: Response) : Exception("") {

    init {
        AppLogger.logw("请求网络出现错误:$response")
    }
}
