/*
 * A stateless singleton RxJava callback that casts its argument to Throwable and then does nothing
 * with it.
 */
package com.pritenor.video.ui.adapter.homelist

import rx.functions.Action1

internal object ErrorIgnoringAction : Action1<Any?> {
    override fun call(error: Any?) {
        ignoreError(error as Throwable?)
    }

    // Errors are deliberately swallowed.
    fun ignoreError(throwable: Throwable?) {}
}
