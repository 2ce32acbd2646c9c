/*
 * List view over an LRU cache keyed by position, so get returns null for positions never stored or
 * already evicted, and size counts cached entries rather than a total. Removals rebuild the cache
 * with later keys shifted down, and observers registered here receive change and invalidation
 * calls through a ListObservable.
 */
package com.pritenor.library.datacollection.response;

import android.util.LruCache;

import java.util.AbstractList;
import java.util.Locale;
import java.util.Map;

public class CachedList<E> extends AbstractList<E> {
    protected LruCache<Integer, E> cache;
    private final ListObservable observable = new ListObservable();
    /**
     * Set by evictAll and read-and-cleared by consumeChanged, so each eviction is reported at most
     * once.
     */
    private boolean changed;

    protected CachedList(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public void evictAll() {
        this.cache.evictAll();
        changed = true;
    }

    public void notifyChanged(int start, int count) {
        observable.notifyChanged(start, count);
    }

    public void registerObserver(DataObserver observer) {
        observable.registerObserver(observer);
    }

    public boolean isCached(int position) {
        // LruCache.get counts as a use, so checking a position also makes it the most recently
        // used entry.
        return cache.get(position) != null;
    }

    /**
     * Empty here; BasePagedList overrides it to fetch the page that holds the position.
     */
    public void onLoadPosition(int position) {
    }

    public void unregisterObserver(DataObserver observer) {
        observable.unregisterObserver(observer);
    }

    public boolean consumeChanged() {
        boolean changed = this.changed;
        this.changed = false;
        return changed;
    }

    public void notifyInvalidated() {
        observable.notifyInvalidated();
    }

    @Override
    public E get(int position) {
        if (position < 0) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Position argument '%d' is illegal", position));
        }
        return cache.get(position);
    }

    @Override
    public E remove(int location) {
        // Removes first, then shifts: with keys 0 to 4 and location 2, keys 3 and 4 move to 2 and
        // 3; a missing location returns null but still shifts the higher keys.
        E element = cache.remove(location);
        LruCache<Integer, E> newCache = new LruCache<>(cache.maxSize());

        for (Map.Entry<Integer, E> entry : cache.snapshot().entrySet()) {
            if (entry.getKey() > location) {
                newCache.put(entry.getKey() - 1, entry.getValue());
            } else {
                newCache.put(entry.getKey(), entry.getValue());
            }
        }

        this.cache = newCache;
        return element;
    }

    @Override
    public boolean remove(Object object) {
        if (object == null) {
            return false;
        }

        boolean removed = false;
        Integer remove = null;

        for (Map.Entry<Integer, E> entry : cache.snapshot().entrySet()) {
            // Matches by reference, not by equals, and keeps the last match seen; the snapshot is
            // in access order, so with duplicates that is the most recently used one.
            remove = entry.getValue() == object ? entry.getKey() : remove;
        }

        if (remove != null) {
            removed = true;
            this.remove((int) remove);
        }

        return removed;
    }

    @Override
    public int size() {
        return cache.size();
    }
}
