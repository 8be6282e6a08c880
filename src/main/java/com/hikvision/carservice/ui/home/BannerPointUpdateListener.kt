/*
 * Update listener for one banner indicator dot: on each frame it writes the animator's Int value
 * to the dot's width and sets alpha to 1 when isToggle, else 0.6.
 */
package com.hikvision.carservice.ui.home

import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * 轮播图页码点：动画值为点的宽度（选中时拉长成短条），选中的点不透明
 */
class BannerPointUpdateListener(private val isToggle: Boolean, private val target: ImageView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = target.layoutParams
        params.width = animation.animatedValue as Int
        target.layoutParams = params
        target.alpha = if (isToggle) 1f else 0.6f
    }
}
