// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 刷新控件的状态
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
