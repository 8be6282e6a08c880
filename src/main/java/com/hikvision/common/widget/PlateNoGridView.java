/*
 * Grid view that measures itself to the full height of all its rows instead of a bounded,
 * scrolling height.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 车牌号网格：放在可滚动的页面里，按内容撑开高度，自己不滚动
 */
public class PlateNoGridView extends GridView {

    public PlateNoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes AT_MOST with the largest size that fits the 30 size bits of a
        // MeasureSpec, so the grid measures every row; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
