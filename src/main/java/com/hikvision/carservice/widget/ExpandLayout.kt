package com.hikvision.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 可收起的说明区域（车场列表里只用来隐藏）
 */
class ExpandLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
