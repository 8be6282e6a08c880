/*
 * Radio button that draws a red badge at the top-right corner of its top icon, after the normal
 * drawing. setNumberDot stores the visibility and count, then invalidates the view. onDraw then
 * draws either a small dot when the count is zero or less, or a rounded pill holding the count
 * text.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.getResColor

/**
 * 底部 tab：图标右上角可显示红点和未读数
 */
class AppRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs) {

    private var showDot = false
    private var number = 0
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getResColor(R.color.color_e03131)
    }
    private val numPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    /**
     * show 为 false 时不画；n 大于 0 时画数字，超过 99 显示 99+
     */
    fun setNumberDot(show: Boolean, n: Int) {
        showDot = show
        number = n
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showDot) return
        val density = resources.displayMetrics.density
        // Index 1 of compoundDrawables is the top drawable. Without one, the badge is centered
        // horizontally.
        val icon = compoundDrawables[1]
        val iconWidth = icon?.bounds?.width() ?: 0
        // Moving half the icon width right of center lands on the icon's right edge when the icon
        // is centered.
        val cx = width / 2f + iconWidth / 2f
        val cy = paddingTop + 4 * density
        if (number > 0) {
            val text = if (number > 99) "99+" else number.toString()
            val radius = 8 * density
            // The pill is 16 dp tall, and its half-width is at least the radius, so short text
            // gives a circle and longer text a wider pill. Example at density 3 with text
            // measuring 30 px: half = max(24, 15 + 12) = 27, giving a 54 × 48 px pill.
            val half = maxOf(radius, numPaint.measureText(text) / 2 + 4 * density)
            canvas.drawRoundRect(cx - half, cy - radius, cx + half, cy + radius, radius, radius, dotPaint)
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs are vertically centered on cy.
            val baseline = cy - (numPaint.descent() + numPaint.ascent()) / 2
            canvas.drawText(text, cx, baseline, numPaint)
        } else {
            canvas.drawCircle(cx, cy, 4 * density, dotPaint)
        }
    }
}
