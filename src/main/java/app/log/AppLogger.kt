/*
 * Thin wrappers over android.util.Log: each method passes its message straight to Log.d, Log.i,
 * Log.w or Log.e, under the fixed tag unless a tag is given, and the throwable overloads log the
 * throwable's message with its stack trace. Nothing is filtered or buffered here.
 */
package app.log

import android.util.Log

/**
 * The app's one logger; every file that logs imports it from here.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        // The pattern is filled in before logging, so a pattern that asks for more arguments than
        // were given throws here, in the caller, instead of logging.
        Log.d(TAG, String.format(format, *args))
    }

    @JvmStatic
    fun logw(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun error(e: Throwable?) {
        Log.e(TAG, e?.message, e)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable) {
        Log.e(tag, msg, e)
    }

    @JvmStatic
    fun e(e: Throwable) {
        Log.e(TAG, e.message, e)
    }
}
