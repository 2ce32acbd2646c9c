package com.pritenor.video.ui.widget

import rx.functions.Action1

object CommentCollectErrorHandler : Action1<Throwable> {

    override fun call(e: Throwable?) {
        // A null throwable is dropped, so onError only receives non-null errors.
        e?.let {
            onError(e)
        }

    }

    // Errors from the collect request are ignored.
    private fun onError(e: Throwable) {

    }
}
