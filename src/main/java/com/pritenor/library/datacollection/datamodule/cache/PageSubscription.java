/*
 * All fields are final and set once, so an entry never changes after it goes into
 * SubscriptionCache, which keys it by page and cancels its subscription when it leaves.
 */
package com.pritenor.library.datacollection.datamodule.cache;

import rx.Subscription;

/**
 * One page request in flight: its page number, the position it starts at and its subscription.
 */
public class PageSubscription {
    public final int page;
    public final int start;
    public final Subscription subscription;

    public PageSubscription(int page, int start, Subscription subscription) {
        this.page = page;
        this.start = start;
        this.subscription = subscription;
    }
}
