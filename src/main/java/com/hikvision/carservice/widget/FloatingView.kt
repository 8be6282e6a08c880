/*
 * Floating view added directly to the window manager, inflated from its own layout and placed at
 * the end edge, vertically centred. showFloat, updateWindowManager and dismissFloatView each check
 * isShow, so adding, updating and removing only happen in the matching state.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import com.hikvision.carservice.R

/**
 * 导航页上的悬浮小窗，显示目的车场的余位（numTv）
 */
class FloatingView(context: Context) : FrameLayout(context) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams()
    /**
     * Tracks whether the view is currently added, because adding a view that is already added, or
     * removing one that is absent, throws.
     */
    private var isShow = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_floating, this, true)
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.format = PixelFormat.TRANSLUCENT
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With END gravity, x is measured in from the right edge: 12dp, which is 36px at density
        // 3.
        params.x = (12 * resources.displayMetrics.density).toInt()
    }

    fun showFloat() {
        if (!isShow) {
            windowManager.addView(this, params)
            isShow = true
        }
    }

    /**
     * 按当前位置参数刷新悬浮窗
     */
    fun updateWindowManager() {
        if (isShow) {
            windowManager.updateViewLayout(this, params)
        }
    }

    fun dismissFloatView() {
        if (isShow) {
            windowManager.removeView(this)
            isShow = false
        }
    }
}
