/*
 * Subclasses override only the callbacks they need. By default onNext and onCompleted do nothing,
 * and onError logs through Timber.e.
 */
package com.pritenor.video.ext

import rx.Subscriber
import timber.log.Timber

/**
 * A subscriber for work started only for its side effects: values are dropped, errors logged.
 */
open class DefaultSubscriber<T> : Subscriber<T>() {
    override fun onNext(t: T) {}

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        Timber.e(e)
    }
}
