/*
 * Update listener for one car-page dot: on each frame the Int value sets both width and height,
 * which keeps the dot square, and alpha is 1 when isToggle, else 0.6.
 */
package com.hikvision.carservice.ui.home

import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * 车辆页码点：动画值为点的宽和高（选中时变大），选中的点不透明
 */
class CarPointUpdateListener(private val isToggle: Boolean, private val target: ImageView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val size = animation.animatedValue as Int
        val params = target.layoutParams
        params.width = size
        params.height = size
        target.layoutParams = params
        target.alpha = if (isToggle) 1f else 0.6f
    }
}
