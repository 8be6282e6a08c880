/*
 * A ViewPager that sizes its height to its tallest attached page when the height is not fixed. It
 * measures every current child with an unbounded height, takes the largest result and passes it on
 * as an exact height. Only pages the pager currently holds as children are measured.
 */
package com.hikvision.baselib.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 高度随最高一页变化的 ViewPager（布局里高度为 wrap_content 时生效）
 */
class CustomViewPagerAdapter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        // With EXACTLY (a fixed height or match_parent) the given spec is kept unchanged.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            var height = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // The unbounded height lets each child report its natural height; for example,
                // pages of 120 and 300 px give 300.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                if (child.measuredHeight > height) height = child.measuredHeight
            }
            // With no children, the height is 0.
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
