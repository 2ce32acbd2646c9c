/*
 * Lazily paged list backed by an LRU cache of items keyed by position. Calling onLoadPosition, or
 * asking for the size while the total is unknown, maps a position to a page through the subclass's
 * pageForPosition, pageSizeFor and startOf. That page is fetched unless pageCache already tracks a
 * request for it. Pages load on the io scheduler and are stored on the main thread, and observers
 * then get a range change, or a full invalidation if setTotalCount altered the total. The list
 * constructor fills the cache up front instead.
 */
package com.pritenor.library.datacollection.response;

import android.util.LruCache;

import com.pritenor.library.datacollection.datamodule.cache.PageSubscription;
import com.pritenor.library.datacollection.datamodule.cache.SubscriptionCache;
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BasePagedList<E> extends CachedList<E> {
    private static final int DEFAULT_PAGE_CACHE_SIZE = 3;
    private static final int UNKNOWN_COUNT = -1;
    private static final int DEFAULT_MAX_SIZE = 128;
    protected final NetworkDataRepository network;
    protected final SubscriptionCache pageCache;
    protected int totalCount;
    /**
     * Set when setTotalCount changes the total and cleared by the next page stored, which then
     * sends onInvalidated instead of a range change.
     */
    protected AtomicBoolean refreshing;

    public BasePagedList(NetworkDataRepository network) {
        this(network, DEFAULT_PAGE_CACHE_SIZE);
    }

    public BasePagedList(NetworkDataRepository network, int pageCacheSize) {
        super(DEFAULT_MAX_SIZE);
        this.network = network;
        this.pageCache = new SubscriptionCache(pageCacheSize);
        this.totalCount = UNKNOWN_COUNT;
        refreshing = new AtomicBoolean(false);
    }

    public BasePagedList(NetworkDataRepository network, int pageCacheSize, int maxSize) {
        super(maxSize);
        this.network = network;
        this.pageCache = new SubscriptionCache(pageCacheSize);
        this.totalCount = UNKNOWN_COUNT;
        refreshing = new AtomicBoolean(false);
    }

    public BasePagedList(List<E> list) {
        super(DEFAULT_MAX_SIZE);
        this.network = null;
        this.pageCache = new SubscriptionCache(DEFAULT_PAGE_CACHE_SIZE);

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                this.cache.put(i, list.get(i));
            }
        }
        // The total comes from the cache's size, so size() requests no page for this list unless
        // evictAll resets the total.
        this.totalCount = this.cache.size();
        refreshing = new AtomicBoolean(false);
    }

    private void loadPage(final int page, int pageSize, final int start) {
        Subscription subscription = fetchPage(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<E>>() {
                    @Override
                    public void call(List<E> es) {
                        if (es != null) {
                            insertPage(page, start, es);
                        } else {
                            removeSubscription(page);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        removeSubscription(page);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        pageCache.remove(Integer.valueOf(page));
                    }
                });
        // Tracking the page marks it as in flight, so onLoadPosition won't request it again; a
        // null list, an error and completion each remove the entry, so the page can be fetched
        // anew.
        pageCache.add(new PageSubscription(page, start, subscription));
    }

    /**
     * Items land from start onward: page 2 with start 20 and 10 items fills 20 to 29 and reports
     * notifyChanged(20, 10); the cache is an LRU, so older positions may be evicted.
     */
    private void insertPage(int page, int start, List<E> items) {
        int size = items.size();

        for (int i = 0; i < size; i++) {
            E item = items.get(i);
            this.cache.put(start + i, item);
        }

        // getAndSet clears the flag atomically, so only the first page stored after a total change
        // triggers the full invalidation.
        if (refreshing.getAndSet(false)) {
            this.notifyInvalidated();
        } else {
            this.notifyChanged(start, size);
        }
    }

    private void loadFirstPage() {
        this.onLoadPosition(0);
    }

    private void removeSubscription(int page) {
        this.pageCache.remove(Integer.valueOf(page));
    }

    @Override
    public void evictAll() {
        super.evictAll();
        // With the total unknown again, the next size() call returns 0 and requests page 0, unless
        // a request for it is still in flight.
        this.totalCount = UNKNOWN_COUNT;
    }

    public void setItem(int position, E item) {
        cache.put(position, item);
    }

    public void prependList(List<E> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Builds a fresh cache: the new items take 0 to n-1 and each cached entry shifts up by n,
        // dropping any that would reach maxSize; with max 128 and 3 prepended items, entry 125 is
        // dropped and entry 10 becomes 13.
        LruCache<Integer, E> newCache = new LruCache<>(this.cache.maxSize());

        for (int i = 0; i < list.size(); i++) {
            newCache.put(i, list.get(i));
        }

        for (Map.Entry<Integer, E> entry : this.cache.snapshot().entrySet()) {
            if (entry.getKey() + list.size() < this.cache.maxSize()) {
                newCache.put(entry.getKey() + list.size(), entry.getValue());
            }
        }

        this.cache = newCache;
        this.notifyChanged(0, this.cache.size());
    }

    protected abstract Observable<List<E>> fetchPage(int page, int pageSize);

    @Override
    public void onLoadPosition(int position) {
        int page = pageForPosition(position);
        int pageSize = pageSizeFor(page, position);
        int startPosition = startOf(page, position);

        // A page already tracked in pageCache is skipped, so repeated binds of positions inside a
        // loading page send one request.
        if (pageCache.get(page) == null) {
            loadPage(page, pageSize, startPosition);
        }
    }

    /**
     * Shifts entries at or after location up by one and puts item at location; observers are not
     * notified and the total is left unchanged.
     */
    public void insertItem(int location, E item) {
        LruCache<Integer, E> newCache = new LruCache<>(this.cache.maxSize());

        for (Map.Entry<Integer, E> entry : this.cache.snapshot().entrySet()) {
            if (entry.getKey() < location) {
                newCache.put(entry.getKey(), entry.getValue());
            } else if (entry.getKey() == location){
                newCache.put(location, item);
                newCache.put(entry.getKey() + 1, entry.getValue());
            } else {
                newCache.put(entry.getKey() + 1, entry.getValue());
            }
        }
        newCache.put(location, item);

        this.cache = newCache;
    }

    public void appendList(List<E> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Appends after the highest cached key, not after the total: with keys 0 to 19 cached,
        // three items go to 20, 21 and 22; on an empty cache they start at 0.
        int max = -1;
        for (Map.Entry<Integer, E> entry : this.cache.snapshot().entrySet()) {
            max = entry.getKey() > max ? entry.getKey() : max;
        }

        for (int i = 0; i < list.size(); i++) {
            this.cache.put(max + 1 + i, list.get(i));
        }

        this.notifyChanged(0, this.cache.size());
    }

    protected abstract int startOf(int page, int position);

    public void setTotalCount(int totalCount) {
        // Only a different value sets refreshing, so repeating the same total does not force an
        // invalidation.
        if (this.totalCount != totalCount) {
            this.totalCount = totalCount;
            this.refreshing.set(true);
        }
    }

    protected abstract int pageForPosition(int position);

    protected abstract int pageSizeFor(int page, int position);

    public NetworkDataRepository getNetwork() {
        return network;
    }

    @Override
    public int size() {
        // An unknown count triggers loading of the first page
        if (this.totalCount == UNKNOWN_COUNT) {
            loadFirstPage();
            // Reports 0 until the total is known; each such call repeats the load request, which
            // onLoadPosition drops while page 0 is still tracked.
            return 0;
        }
        return this.totalCount;
    }
}
