/*
 * Builds a pull-to-refresh list from a SwipeRefreshLayout, a header image laid over it and a list
 * created at construction. It implements the library's RefreshLayout interface, so screens written
 * for that interface can drive it. A refresh starts from a user's pull, caught after touch
 * dispatch, or from autoRefresh; load more starts from the list's scroll listener when the end is
 * reached. The loading and noMoreData flags hold back load more until the caller's finish methods
 * clear them, and an adapter observer keeps the empty view in step with the row count. Several
 * alternative method names forward to the same finish methods.
 */
package com.pritenor.video.ui.widget.freshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pritenor.video.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A list with pull to refresh and load more: pulling down (or autoRefresh) asks the refresh
 * listener for new data, scrolling to the last row asks the load-more listener for the next page;
 * the caller ends each with finishRefresh / finishLoadMore, or finishLoadMoreWithNoMoreData at the
 * end of the list. The empty view (setEmptyView) shows instead of the list while the adapter has no rows.
 * While a refresh runs, the header shows its picture (setHeaderImage) over the list's top.
 */
public class KRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Children are drawn in the order added: the swipe layout fills the frame, the header image
     * sits over its top, and an empty view added later lands above both.
     */
    private final SwipeRefreshLayout swipeLayout;
    private final ImageView headerImage;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private View emptyView;
    private boolean needShowAd;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadmore = true;
    /**
     * True from a load-more request until a finish call; it keeps the end of the list from
     * requesting twice while a page loads.
     */
    private boolean loading;
    /**
     * Set only by the no-more-data finish and cleared only by resetNoMoreData.
     */
    private boolean noMoreData;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The library has two listener types, one spelled Loadmore; load more asks the first of them
     * that is set, and never both.
     */
    private OnLoadmoreListener onLoadmoreListener;

    private final RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {
        // Only downward scrolls that cannot go further count, so layout passes and upward moves
        // never load.
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Without auto load more, only a finger dragging the list to its end loads (no fling).
            if (dy > 0 && !view.canScrollVertically(1)
                    && (enableAutoLoadmore || view.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)) {
                loadMore();
            }
        }
    };

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Every notification recomputes from the adapter's count, so the view follows whether
            // the list ends up empty, not the size of the change.
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public KRefreshLayout(Context context) {
        this(context, null);
    }

    public KRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerImage = new ImageView(context);
        headerImage.setId(R.id.refreshHeaderImage);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Invisible rather than gone, so the header keeps its slot; it shows only while
        // refreshing.
        headerImage.setVisibility(INVISIBLE);
        // 64 dp converted to pixels with the display density, e.g. 128 pixels at density 2.
        addView(headerImage, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (64 * getResources().getDisplayMetrics().density), Gravity.TOP));
        // A default list is made here, so a list is present from construction on and setAdapter
        // works before any custom list is given.
        RecyclerView list = new RefreshRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        setRecyclerView(list);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Puts the given list in place of the current one, keeping the adapter.
     */
    public void setRecyclerView(RecyclerView list) {
        if (recyclerView != null) {
            // The old list loses the load-more listener and leaves the swipe layout, so only one
            // list scrolls and loads.
            recyclerView.removeOnScrollListener(loadMoreScrollListener);
            swipeLayout.removeView(recyclerView);
        }
        recyclerView = list;
        // A list without a layout manager gets a vertical linear one.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        list.addOnScrollListener(loadMoreScrollListener);
        swipeLayout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An adapter set earlier moves to the new list; the empty observer stays registered on the
        // adapter itself.
        if (adapter != null) {
            list.setAdapter(adapter);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered first, so its changes no longer toggle the empty view.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(emptyObserver);
        }
        this.adapter = adapter;
        // Registering reports nothing about the rows already present, so updateEmptyView runs once
        // after attaching.
        adapter.registerAdapterDataObserver(emptyObserver);
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            // Only one empty view is kept: the previous one is removed before the new one is added
            // over the whole frame.
            removeView(emptyView);
        }
        emptyView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Shown only when an adapter is set and holds zero rows; e.g. an adapter going from 3
            // rows to 0 makes it visible, while with no adapter it stays gone.
            emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Whether the list is one that shows ad cards, as its screen sets it.
     */
    public boolean getNeedShowAd() {
        return needShowAd;
    }

    public void setNeedShowAd(boolean needShowAd) {
        this.needShowAd = needShowAd;
    }

    public boolean getEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enable) {
        // Read at the start of each load-more request; turning it off does not end a load already
        // running.
        enableLoadMore = enable;
    }

    /**
     * With it off, reaching the end loads the next page only while the user pulls the list there.
     */
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    public boolean isEnableRefresh() {
        // Refresh on and off is the swipe layout's enabled flag, which also turns off its pull
        // gesture.
        return swipeLayout.isEnabled();
    }

    public void setEnableRefresh(boolean enable) {
        swipeLayout.setEnabled(enable);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
    }

    /**
     * Shows the refresh spinner and asks the refresh listener for new data, unless a refresh is
     * already running. As SmartRefreshLayout's, the listener is asked a moment later, so a
     * listener set right after this call is asked too.
     */
    public void autoRefresh() {
        // A refresh that is already spinning is not started again, so the listener is asked once
        // per refresh.
        if (swipeLayout.isRefreshing()) {
            return;
        }
        swipeLayout.setRefreshing(true);
        headerImage.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(KRefreshLayout.this);
                }
            }
        });
    }

    /**
     * A pull released past the header's height leaves the spinner refreshing: the refresh listener
     * is asked then, as SmartRefreshLayout asks it on release (not when the spinner's animation ends).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Comparing the spinner state before and after dispatch tells whether this event started a
        // refresh.
        boolean refreshing = swipeLayout.isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!refreshing && swipeLayout.isRefreshing()) {
            if (onRefreshListener != null) {
                headerImage.setVisibility(VISIBLE);
                onRefreshListener.onRefresh(this);
            } else {
                // With no refresh listener the spinner is stopped at once, since nothing would
                // ever finish it.
                swipeLayout.setRefreshing(false);
            }
        }
        return handled;
    }

    private void loadMore() {
        // Load more is skipped while disabled, while a page loads, after the end of data, or while
        // a refresh spins, so no page is requested during a refresh.
        if (!enableLoadMore || loading || noMoreData || swipeLayout.isRefreshing()) {
            return;
        }
        if (onLoadMoreListener != null) {
            // loading is set before the listener runs, so a listener that finishes at once leaves
            // it false again.
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        } else if (onLoadmoreListener != null) {
            loading = true;
            onLoadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public void finishRefresh() {
        // Hides the spinner and the header image together; refreshes started by a pull and by
        // autoRefresh both end here.
        swipeLayout.setRefreshing(false);
        headerImage.setVisibility(INVISIBLE);
    }

    /**
     * The picture the header shows while refreshing (the feed gives the start-up config's
     * pull-down image).
     */
    public void setHeaderImage(String url) {
        // The image stays invisible until a refresh starts, even once loaded.
        Glide.with(getContext()).load(url).into(headerImage);
    }

    /**
     * The success flag is ignored; every outcome ends the refresh the same way.
     */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    public void refreshComplete() {
        finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        // Clears only the loading flag, so the next scroll to the end may request again.
        loading = false;
    }

    /**
     * Same as finishLoadMore under other names.
     */
    public void finishLoadmore() {
        finishLoadMore();
    }

    public void loadMoreComplete() {
        finishLoadMore();
    }

    /**
     * Ends the load and stops loading more until resetNoMoreData.
     */
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        // Stays set across refreshes, because finishRefresh does not clear it; only
        // resetNoMoreData does.
        noMoreData = true;
    }

    public void showNoMoreData() {
        // Same as finishLoadMoreWithNoMoreData under other names.
        finishLoadMoreWithNoMoreData();
    }

    public void setLoadMoreEnd() {
        finishLoadMoreWithNoMoreData();
    }

    public void resetNoMoreData() {
        // Clears only the end-of-data flag; a load still marked as running stays marked.
        noMoreData = false;
    }
}
