// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout), which no registry
// serves: the refresh layout as its listeners receive it, with the calls they make on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
