/*
 * Network-backed paged list that fetches each page through the repository's loadPageList. It hands
 * the JSON response to an optional ResponseCallback, which parses it into items and is told of
 * success, error or failure. Without a callback every page parses to an empty list.
 */
package com.pritenor.library.datacollection.response;

import com.pritenor.library.datacollection.callback.ResponseCallback;
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class NetworkPagedList<E> extends FixedPagedList<E> {
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_PREFETCH = 1;
    /**
     * Public and mutable; when false, each parsed page reports onError instead of onSuccess.
     */
    public boolean autoRefresh = true;
    private ResponseCallback listener;

    public NetworkPagedList(NetworkDataRepository network) {
        super(network, DEFAULT_PREFETCH, DEFAULT_PAGE_SIZE);
    }

    public NetworkPagedList(NetworkDataRepository network, int prefetchCount) {
        super(network, prefetchCount, DEFAULT_PAGE_SIZE);
    }

    public NetworkPagedList(NetworkDataRepository network, int prefetchCount, int pageSize) {
        super(network, prefetchCount, pageSize);
    }

    public NetworkPagedList(NetworkDataRepository network, boolean autoRefresh) {
        super(network, DEFAULT_PREFETCH, DEFAULT_PAGE_SIZE);
        this.autoRefresh = autoRefresh;
    }

    public NetworkPagedList(List<E> list) {
        super(list);
    }

    public NetworkPagedList<E> setListener(ResponseCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Observable<List<E>> fetchPage(int page, int pageSize) {
        // The requested page number plus one is stored as the prefetch count and sent as
        // loadPageList's first argument, so page 0 asks for 1; the pageSize argument is passed
        // through unchanged.
        setPrefetchCount(page + 1);
        return getNetwork()
                .loadPageList(prefetchCount(), pageSize)
                .map(new Func1<JSONObject, List<E>>() {
                    @Override
                    public List<E> call(JSONObject s) {
                        // Stays empty when no callback is set, so insertPage stores nothing and
                        // notifies with a count of 0.
                        List<E> list = new ArrayList<>();
                        if (listener() != null) {
                            // Parsing sees the list's configured page size and the prefetch count
                            // just stored, not the size passed to fetchPage.
                            list = listener().parseList(s, pageSize(), prefetchCount());
                            if (!autoRefresh) {
                                listener().onError(Integer.MAX_VALUE, NetworkPagedList.this);
                            } else {
                                listener().onSuccess(s, NetworkPagedList.this);
                            }
                        }
                        return list;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures reach the callback before the error continues to loadPage's
                        // error handler, which drops the page from pageCache.
                        if (listener() != null) {
                            listener().onFailure(throwable);
                        }
                    }
                });
    }

    public ResponseCallback listener() {
        return listener;
    }
}
