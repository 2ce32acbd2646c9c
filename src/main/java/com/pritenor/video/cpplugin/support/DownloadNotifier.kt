/*
 * Passes the worker's notify calls to the listener's matching calls one to one and keeps no state
 * of its own. Each notice therefore runs on the thread that reported it.
 */
package com.pritenor.video.cpplugin.support

/**
 * The [FileDownloadImpl] a [DownloadWorker] reports to, passing each notice on to the plugin's
 * [DownloadListener]. The clear notice comes as (path, name) and goes on as (name, path).
 */
class DownloadNotifier(@Transient private val listener: DownloadListener) : FileDownloadImpl {

    override fun notifyDownloadStart(name: String) = listener.onDownloadStart(name)

    override fun notifyDownloadProgress(name: String, value: Int) = listener.onDownloadProgress(name, value)

    override fun notifyDownloadFailure(name: String, error: String) = listener.onDownloadFailure(name, error)

    override fun notifyDownloadSuccess(name: String, value: String) = listener.onDownloadSuccess(name, value)

    override fun notifyDownloadClear(result: Boolean, filePath: String, fileName: String) =
            listener.onDownloadClear(result, fileName, filePath)
}
