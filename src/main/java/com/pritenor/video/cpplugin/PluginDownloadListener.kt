/*
 * A DownloadListener driven by the download worker on the worker's thread, which records state,
 * progress, path and error in volatile fields that other threads read. The state moves from IDLE
 * to DOWNLOADING on start, then to READY or FAILED. On success it calls onReady on that same
 * thread.
 */
package com.pritenor.video.cpplugin

import android.content.Context
import com.pritenor.video.cpplugin.support.DownloadListener
import com.pritenor.video.data.models.jsondata.plugins.PluginInfo
import timber.log.Timber
import java.io.File

/**
 * Follows the download of one plugin's package: its state, progress and file. When the package
 * is in place the host is told through [onReady].
 */
class PluginDownloadListener(
        val info: PluginInfo,
        @Transient private val onReady: (PluginInfo, String) -> Unit
) : DownloadListener {

    enum class State { IDLE, DOWNLOADING, READY, FAILED, CANCELLED }

    @Volatile
    var state: State = State.IDLE
        private set

    @Volatile
    var progress: Int = 0
        private set

    /** The package's path once downloaded. */
    @Volatile
    var path: String? = null
        private set

    @Volatile
    var error: String? = null
        private set

    override fun onDownloadStart(name: String) {
        state = State.DOWNLOADING
        // A new start clears the previous run's progress and error, so a retry does not show stale
        // values.
        progress = 0
        error = null
        Timber.d("plugin ${info.cp}: download $name")
    }

    override fun onDownloadProgress(name: String, value: Int) {
        progress = value
    }

    override fun onDownloadFailure(name: String, error: String) {
        // progress keeps the last percent reached; only the error and the state change.
        this.error = error
        state = State.FAILED
        Timber.d("plugin ${info.cp}: $name failed: $error")
    }

    override fun onDownloadSuccess(name: String, value: String) {
        // path and progress are set before state becomes READY, so a reader that sees READY also
        // sees the path. onReady runs last, on the notifying thread.
        path = value
        progress = 100
        state = State.READY
        Timber.d("plugin ${info.cp}: $name at $value")
        onReady(info, value)
    }

    override fun onDownloadClear(result: Boolean, name: String, value: String) {
        Timber.d("plugin ${info.cp}: old package $name removed: $result")
    }

    override fun onDownloadCancel(name: String) {
        // A READY or FAILED result is kept when a cancel arrives after it.
        if (state == State.DOWNLOADING || state == State.IDLE) {
            state = State.CANCELLED
        }
    }

    /** True when the package at [path] is there. */
    override fun checkInitialized(context: Context, path: String): Boolean {
        val file = File(path)
        // A missing file, a directory or an empty file all give false.
        return file.isFile && file.length() > 0
    }

    override fun getReleaseCode(): String = info.version.toString()
}
