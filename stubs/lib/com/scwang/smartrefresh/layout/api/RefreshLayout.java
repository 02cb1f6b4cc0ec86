// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (the layout handed to refresh listeners).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();

    void setLoadmoreFinished(boolean finished);
}
