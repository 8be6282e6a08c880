// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 刷新 + 加载更多回调
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
