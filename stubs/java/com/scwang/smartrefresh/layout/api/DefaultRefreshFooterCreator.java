// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 全局默认上拉尾的工厂
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
