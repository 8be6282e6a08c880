/*
 * A white overlay with a centred retry message that sits over a list and starts hidden. The host
 * registers a retry request, calls onError to show the overlay and calls onOK to hide it. A tap
 * hides the overlay and runs the registered request again, or does nothing more if no request was
 * registered.
 */
package com.hikvision.carservice.ui.ext.empty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.getResColor

/**
 * 列表上的加载失败页：平时隐藏，onError 时盖住列表，点击后隐藏并重新请求
 */
class DefLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var request: (() -> Unit)? = null

    init {
        val tvError = TextView(context)
        tvError.text = "加载失败，点击重试"
        tvError.textSize = 14f
        tvError.setTextColor(context.getResColor(R.color.color_777A8C))
        addView(tvError, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setBackgroundColor(context.getResColor(R.color.white))
        visibility = View.GONE
        setOnClickListener {
            visibility = View.GONE
            request?.invoke()
        }
    }

    /**
     * 重试时要执行的请求
     */
    fun registerRequest(request: () -> Unit) {
        this.request = request
    }

    fun onOK() {
        visibility = View.GONE
    }

    fun onError() {
        visibility = View.VISIBLE
    }
}
