/*
 * Reads the system dimen navigation_bar_height by name, and returns 0 when that resource does not
 * exist.
 */
package com.hikvision.baselib.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * 导航栏高度
 */
object NavigationBarInfo {

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the id > 0 check avoids a
        // Resources.NotFoundException.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
