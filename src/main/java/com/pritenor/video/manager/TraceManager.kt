package com.pritenor.video.manager

import android.util.TimingLogger

/**
 * @Description : APP Trace 管理类
 */

class TraceManager private constructor() {

    private val timeLogger = TimingLogger(TAG, "app boot")

    // Logging is a no-op in this build
    fun dumpTimeLog() {
    }

    // Logging is a no-op in this build
    fun logTime(procedureName: String) {
    }

    /**
     * A single instance is created on the first get(); the second null check under the class lock
     * stops two callers from each creating one.
     */
    companion object {
        private val TAG = "TraceManager"
        private var instance: TraceManager? = null

        /** [get] under the name MainApp reads. */
        val ins: TraceManager
            get() = get()

        fun get(): TraceManager {
            if (instance == null) {
                synchronized(TraceManager::class.java) {
                    if (instance == null) {
                        instance = TraceManager()
                    }
                }
            }
            return instance!!
        }
    }
}
