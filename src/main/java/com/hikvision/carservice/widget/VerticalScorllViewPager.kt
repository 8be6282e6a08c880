/*
 * Makes a ViewPager page vertically. The page transformer moves each page from its horizontal slot
 * to a vertical one. Each touch event has its coordinates swapped in proportion before ViewPager
 * sees it, so vertical drags are handled as paging.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 上下翻页的 ViewPager：页面按纵向摆放，手势的横纵坐标互换后交给 ViewPager
 */
class VerticalScorllViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private class VerticalPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // 抵消横向位移，改成纵向位移
            page.translationX = page.width * -position
            // For example, position 1, the next page, gets translationX of -width, which cancels
            // its slot to the right, and translationY of height, which places it below.
            page.translationY = page.height * position
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        // For example, on a 1080x1920 view a touch at (100, 1920) becomes (1080, about 178), so
        // the bottom of the view maps to the right edge.
        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // The event is changed in place, so it is swapped back before the children receive it.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
