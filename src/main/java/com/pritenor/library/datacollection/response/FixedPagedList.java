package com.pritenor.library.datacollection.response;

import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository;

import java.util.List;

/**
 * Fixed-size pages: position p is on page p / pageSize, which starts at pageSize * page. With size
 * 10, position 25 is on page 2, which starts at 20.
 */
public abstract class FixedPagedList<E> extends BasePagedList<E> {
    private int pageSize;
    private int prefetchCount;

    public FixedPagedList(NetworkDataRepository network, int prefetchCount, int pageSize) {
        super(network);
        this.pageSize = pageSize;
        this.prefetchCount = prefetchCount;
    }

    public FixedPagedList(NetworkDataRepository network, int prefetchCount, int pageSize, int pageCacheSize, int maxSize) {
        super(network, pageCacheSize, maxSize);
        this.pageSize = pageSize;
        this.prefetchCount = prefetchCount;
    }

    public FixedPagedList(List<E> list) {
        super(list);
    }

    @Override
    protected int startOf(int page, int position) {
        return pageSize * page;
    }

    @Override
    protected int pageForPosition(int position) {
        return position / pageSize;
    }

    @Override
    protected int pageSizeFor(int page, int position) {
        return pageSize;
    }

    public int pageSize() {
        return pageSize;
    }

    public void setPrefetchCount(int prefetchCount) {
        this.prefetchCount = prefetchCount;
    }

    public int prefetchCount() {
        return prefetchCount;
    }

    /**
     * Changing the size remaps positions to pages; cached items keep their old positions.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
