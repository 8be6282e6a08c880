/*
 * Popup window pinned to the bottom of the activity window. It lists each name in
 * AllCode.APPEAL_TYPE as a 48dp row, followed by a cancel row. Tapping a row reports its index and
 * then dismisses, while cancel only dismisses. The rows are built once in init, so the list
 * reflects APPEAL_TYPE at construction time.
 */
package com.hikvision.carservice.widget.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.constants.AllCode
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.util.DisplayUtil

/**
 * 底部弹出的申诉类型列表，选中后回调下标并关闭
 */
class AppealTypePopWindow(
    private val mActivity: Activity,
    private val listener: OnAppealTypeSelectListener
) : PopupWindow() {

    init {
        val mContentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_appeal_type, null)
        val llType = mContentView.findViewById<LinearLayout>(R.id.llType)
        AllCode.APPEAL_TYPE.forEachIndexed { index, name ->
            val tv = TextView(mActivity)
            tv.text = name
            tv.textSize = 15f
            tv.gravity = Gravity.CENTER
            tv.setTextColor(mActivity.getResColor(R.color.color_FF2F2F2F))
            tv.setOnClickListener {
                listener.onSelect(index)
                dismiss()
            }
            llType.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mActivity, 48f)))
        }
        mContentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        contentView = mContentView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, with a transparent background drawable set, so that
        // taps outside the window and the back key close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.fadeInPopWin
    }

    fun show() {
        // decorView supplies the window token, and Gravity.BOTTOM with 0,0 offsets puts the
        // full-width window at the bottom of the screen.
        showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    interface OnAppealTypeSelectListener {
        fun onSelect(index: Int)
    }
}
