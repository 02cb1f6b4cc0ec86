// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshLoadmoreListener (pull-down refresh + pull-up load-more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
