/*
 * Every caller shares one daemon thread named async-runner, which does not hold the process open.
 * Catching Throwable, errors included, keeps any failure from reaching the executor.
 */
package com.pritenor.video.ext

import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs small jobs (statistics) off the calling thread, one after another in the order given, so
 * the events they send keep their order. A failing job is logged and does not stop the others.
 */
object AsyncRunner {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "async-runner").apply { isDaemon = true }
    }

    @JvmStatic
    fun runAsync(block: () -> Unit) {
        executor.execute {
            try {
                block()
            } catch (e: Throwable) {
                Timber.d("async job failed: $e")
            }
        }
    }
}
