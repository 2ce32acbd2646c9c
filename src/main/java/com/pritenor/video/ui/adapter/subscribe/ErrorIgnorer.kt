package com.pritenor.video.ui.adapter.subscribe

import rx.functions.Action1

// Swallows errors from the subscription stream.
object ErrorIgnorer : Action1<Throwable> {
    /**
     * Empty body drops every error without logging or rethrowing it.
     */
    override fun call(e: Throwable) {}
}
