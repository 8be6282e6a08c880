// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 上拉尾，须是 View
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** colors[0] 背景色，colors[1] 前景色 */
    void setPrimaryColors(int... colors);

    void setNoMoreData(boolean noMoreData);
}
