/*
 * Adds a subscription to a composite and returns the same subscription for chaining.
 */
package com.pritenor.video.util

import rx.Subscription
import rx.subscriptions.CompositeSubscription

fun Subscription.addTo(compositeSubscription: CompositeSubscription): Subscription {
    compositeSubscription.add(this)
    return this
}
