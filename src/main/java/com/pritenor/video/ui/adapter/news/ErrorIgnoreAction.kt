/*
 * Rx error callback that discards every Throwable; the liked-state lookup uses it.
 */
package com.pritenor.video.ui.adapter.news

import rx.functions.Action1

internal object ErrorIgnoreAction : Action1<Throwable> {
    private fun ignoreError(throwable: Throwable) {}
    override fun call(value: Throwable) {
        ignoreError(value)
    }
}
