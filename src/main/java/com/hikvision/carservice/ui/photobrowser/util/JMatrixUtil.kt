/*
 * Finds the screen rectangle of an ImageView's drawn image from the view's screen location, its
 * padding and its imageMatrix.
 */
package com.hikvision.carservice.ui.photobrowser.util

import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView

/**
 * 图片在屏幕上的位置
 */
object JMatrixUtil {

    /**
     * ImageView 里图片内容（按 imageMatrix 缩放后）在屏幕上的范围；还没有图片时给出整个 ImageView 的范围
     */
    fun getDrawableBoundsInView(iv: ImageView): Rect {
        val location = IntArray(2)
        iv.getLocationOnScreen(location)
        val drawable = iv.drawable
        if (drawable == null || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            return Rect(location[0], location[1], location[0] + iv.width, location[1] + iv.height)
        }
        val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        // mapRect applies the view's scaling and centring to the drawable's own size. For example,
        // a 400×200 image under FIT_CENTER in a 200×200 content area maps to 200×100 at top 50.
        iv.imageMatrix.mapRect(bounds)
        val left = location[0] + iv.paddingLeft + bounds.left
        val top = location[1] + iv.paddingTop + bounds.top
        // Edges are truncated to ints.
        return Rect(left.toInt(), top.toInt(), (left + bounds.width()).toInt(), (top + bounds.height()).toInt())
    }
}
