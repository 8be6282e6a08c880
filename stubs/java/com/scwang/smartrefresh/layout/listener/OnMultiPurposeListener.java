// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): 全功能回调（拖动、释放、结束、状态）
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Every method has an empty default body and the interface extends nothing, unlike
 * SmartRefreshLayout 1.x, where it extends OnRefreshLoadMoreListener and OnStateChangedListener
 * with abstract methods.
 */
public interface OnMultiPurposeListener {
    default void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {}

    default void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {}

    default void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {}

    default void onHeaderFinish(RefreshHeader header, boolean success) {}

    default void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {}

    default void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {}

    default void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {}

    default void onFooterFinish(RefreshFooter footer, boolean success) {}

    default void onRefresh(RefreshLayout refreshLayout) {}

    default void onLoadMore(RefreshLayout refreshLayout) {}

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {}
}
