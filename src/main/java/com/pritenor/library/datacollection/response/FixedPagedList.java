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
    private int offset;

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
        // The first page holds offset extra items, so every later page starts that much further.
        return page == 0 ? 0 : pageSize * page + offset;
    }

    @Override
    protected int pageForPosition(int position) {
        if (position < pageSize + offset) {
            return 0;
        }
        return (position - offset) / pageSize;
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
     * Extra items the first page carries beyond pageSize (e.g. pinned comments ahead of the
     * regular ones): with size 10 and offset 3, page 0 holds positions 0 to 12 and page 1 starts
     * at 13. Cached items keep their positions.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int offset() {
        return offset;
    }

    /**
     * Changing the size remaps positions to pages; cached items keep their old positions.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
