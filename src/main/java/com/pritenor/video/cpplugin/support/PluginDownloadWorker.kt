/*
 * run first announces the start. It then either reports a complete cached copy, or downloads into
 * a ".part" file beside the target, checks that file's size and renames it into place. Progress is
 * computed from the body's length, falling back to the expected size. A cancel flag set from
 * another thread ends the read loop, and run then deletes the partial file without reporting
 * success or failure. Old versions are cleared only after a success.
 */
package com.pritenor.video.cpplugin.support

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads one plugin package from [url] into [dir] as [fileName], reporting to [notifier]:
 * start, progress in percent, success with the file's path or failure with the reason. A complete
 * copy already on disk is not fetched again. After a success the other packages of the same
 * plugin (files named "[stalePrefix]<version>.apk") are deleted, each reported as a clear notice.
 */
class PluginDownloadWorker(
        private val url: String,
        private val dir: String,
        private val fileName: String,
        private val expectedSize: Long,
        private val stalePrefix: String,
        @Transient private val notifier: FileDownloadImpl
) : DownloadWorker {

    companion object {
        /**
         * Must match the whole rest of the name: "6.apk" and "6.apk.part" match, while
         * "beta_6.apk" does not.
         */
        private val PACKAGE_VERSION = Regex("\\d+\\.apk(\\.part)?")

        /** One client for all plugin downloads. */
        private val client: OkHttpClient by lazy {
            // Connect and read timeouts of 20 seconds each; the read timeout applies to each read,
            // not to the whole download.
            OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build()
        }
    }

    /**
     * Volatile because cancel is called from another thread while run reads the flag in its loop.
     */
    @Volatile
    private var cancelled = false

    override fun getFileName(): String = fileName

    /** Stops the download at the next chunk; the partial file is removed. */
    fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean = cancelled

    override fun run() {
        // Sent even for a cached copy, so the listener passes through its start state before
        // success.
        notifier.notifyDownloadStart(fileName)
        val target = File(dir, fileName)
        val cached = isFileExist(dir, fileName, expectedSize)
        if (cached != null) {
            notifier.notifyDownloadProgress(fileName, 100)
            notifier.notifyDownloadSuccess(fileName, cached)
            clearStale(target)
            return
        }
        val partial = File(dir, "$fileName.part")
        try {
            File(dir).mkdirs()
            download(partial)
            // A cancelled download ends with no success or failure notice; whoever cancelled it is
            // left to update the listener.
            if (cancelled) {
                partial.delete()
                return
            }
            // An expected size of 0 or less skips this check, and a mismatch goes to the failure
            // path below.
            if (expectedSize > 0 && partial.length() != expectedSize) {
                throw IOException("size ${partial.length()} != $expectedSize")
            }
            // The old target is removed first so that the rename does not meet an existing file.
            if (target.exists()) {
                target.delete()
            }
            if (!partial.renameTo(target)) {
                throw IOException("cannot move the package to ${target.path}")
            }
            notifier.notifyDownloadSuccess(fileName, target.absolutePath)
            clearStale(target)
        } catch (e: Exception) {
            // Any exception, including an HTTP error or a failed rename, removes the partial file.
            // It then reports the exception's message, or the exception's text when there is no
            // message.
            partial.delete()
            notifier.notifyDownloadFailure(fileName, e.message ?: e.toString())
        }
    }

    private fun download(into: File) {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            val body = response.body() ?: throw IOException("no body for $url")
            // A body of unknown length (-1) falls back to expectedSize; with neither length known,
            // no progress notices are sent.
            val total = if (body.contentLength() > 0) body.contentLength() else expectedSize
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                into.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    // The flag is checked before each read of up to 8192 bytes, so a cancel takes
                    // effect within one chunk.
                    while (!cancelled) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) {
                            // For example, 4096 of 10000 bytes gives 40. The clamp holds a body
                            // longer than the expected total at 100.
                            val percent = (done * 100 / total).toInt().coerceIn(0, 100)
                            // Only changes are sent, so a download sends at most 101 progress
                            // notices.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                notifier.notifyDownloadProgress(fileName, percent)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun clearStale(keep: File) {
        File(dir).listFiles()?.forEach { file ->
            val rest = file.name.removePrefix(stalePrefix)
            // With prefix "abc_" and keep "abc_7.apk", the files "abc_6.apk" and "abc_5.apk.part"
            // are deleted, while "abc_7.apk", "abcd_6.apk" and "abc_x.apk" stay.
            if (rest != file.name && rest.matches(PACKAGE_VERSION) && file.name != keep.name) {
                val deleted = file.delete()
                // A failed delete is still reported, with result false.
                notifier.notifyDownloadClear(deleted, file.absolutePath, file.name)
            }
        }
    }

    /**
     * The path of [name] under [path] when it is complete: of [size] bytes, or, with no size
     * given, as long as the server says the package is. Null otherwise.
     */
    override fun isFileExist(path: String, name: String, size: Long): String? {
        val local = getlocalCacheFileSize(path, name)
        if (local <= 0) {
            return null
        }
        // With no size given, a HEAD request asks the server. If that fails, wanted is -1, and the
        // copy is downloaded again.
        val wanted = if (size > 0) size else getDownloadFileSize(url)
        return if (wanted > 0 && local == wanted) File(path, name).absolutePath else null
    }

    override fun getlocalCacheFileSize(path: String, name: String): Long {
        val file = File(path, name)
        // A missing path or a directory counts as 0 bytes, which isFileExist treats as no copy.
        return if (file.isFile) file.length() else 0L
    }

    /** The package's length as the server gives it (HEAD), or -1. */
    override fun getDownloadFileSize(url: String): Long {
        return try {
            // A non-2xx reply, a missing or non-numeric Content-Length, or an IOException all give
            // -1.
            client.newCall(Request.Builder().url(url).head().build()).execute().use { response ->
                if (response.isSuccessful) response.header("Content-Length")?.toLongOrNull() ?: -1L else -1L
            }
        } catch (e: IOException) {
            -1L
        }
    }
}
