package com.pritenor.video.ui.adapter.videosmall

import rx.functions.Action1

// Errors from the comment count stream are dropped.
object IgnoreErrorAction : Action1<Throwable> {
    /**
     * Has no body, so every error, including null, is dropped.
     */
    fun onError(e: Throwable?) {

    }

    override fun call(o: Throwable?) {
        onError(o)
    }

}
