// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 全局默认下拉头的工厂
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
