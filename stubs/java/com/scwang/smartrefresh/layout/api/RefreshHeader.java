// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 下拉头，须是 View
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** colors[0] 背景色，colors[1] 前景色 */
    void setPrimaryColors(int... colors);
}
