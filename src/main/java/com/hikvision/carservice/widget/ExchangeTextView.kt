/*
 * Text view whose setTvBackground switches between two background drawables; it changes only the
 * look, not whether clicks are handled.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.hikvision.carservice.R

/**
 * 按钮文字：可用时蓝底，不可用时灰底（只换样子，是否可点由页面决定）
 */
class ExchangeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setTvBackground(enable: Boolean) {
        setBackgroundResource(if (enable) R.drawable.shape_so_218ff0_cor_6 else R.drawable.core_bg_btn_grey_cor_6)
    }
}
