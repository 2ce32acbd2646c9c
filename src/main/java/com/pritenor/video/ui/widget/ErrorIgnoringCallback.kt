/*
 * RxJava error handler that discards every Throwable it receives and does nothing.
 */
package com.pritenor.video.ui.widget

import rx.functions.Action1

object ErrorIgnoringCallback : Action1<Throwable> {

    override fun call(e: Throwable) {
        // Ignore
    }
}
