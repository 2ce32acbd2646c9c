/*
 * An LruCache with the default size of one per entry, so maxSize counts page requests, and its
 * entryRemoved hook cancels whatever leaves.
 */
package com.pritenor.library.datacollection.datamodule.cache;

import android.util.LruCache;

/**
 * The page requests in flight, by page number. Past maxSize the least recently used request is
 * dropped and unsubscribed; a removed request is unsubscribed too.
 */
public class SubscriptionCache extends LruCache<Integer, PageSubscription> {

    public SubscriptionCache(int maxSize) {
        super(maxSize);
    }

    public void add(PageSubscription pageSubscription) {
        put(pageSubscription.page, pageSubscription);
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, PageSubscription oldValue, PageSubscription newValue) {
        // A put of the very same object passes it as both old and new value, and that must not
        // cancel the live request; a put of another request under a held page cancels the old one.
        if (oldValue != newValue && !oldValue.subscription.isUnsubscribed()) {
            oldValue.subscription.unsubscribe();
        }
    }
}
