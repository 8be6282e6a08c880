/*
 * Bottom popup window that lists the parking names of a month card. The two-argument constructor
 * inflates the layout, fills in the joined names and makes a tap on the content or the delete
 * button dismiss it. show then sizes the window to full width by 650 and anchors it at the bottom
 * center of the given view's window. The no-argument constructor sets no content view.
 */
package com.hikvision.carservice.widget.pop

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.MonthCardBean

/**
 * des:包月弹窗
 *
 */
class MonthDetailBottomPopWindow : PopupWindow {

    private var mActivity: AppCompatActivity? = null
    private var mContentView: View? = null

    constructor() {}
    constructor(activity: AppCompatActivity, content: MonthCardBean) {
        mActivity = activity
        mContentView =
            LayoutInflater.from(activity).inflate(R.layout.pop_monthbottom, null)
        val tvparkName: TextView = mContentView!!.findViewById<TextView>(R.id.tvparkName)
        val deleteBtn: ImageView = mContentView!!.findViewById(com.hikvision.park.wafangdian.R.id.deleteBtn)
        tvparkName.text = joinParkNames(content)

        // Focusable lets the popup take key events such as back, while touches outside it do not
        // dismiss it.
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = false
        // A tap anywhere on the content view closes the popup, not only the delete button.
        mContentView!!.setOnClickListener { dismiss() }

        deleteBtn.setOnClickListener {
            dismiss()
        }

        //设置弹出窗体动画效果
        animationStyle = R.style.fadeInPopWin
        contentView = mContentView
    }

    /**
     * 显示popupWindow
     *
     * @param allPayLayout
     */
    fun show(allPayLayout: View) {
        // 在底部显示
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is in raw pixels, not dp, so its visual size varies with screen density.
        height = 650
        // The ARGB value 0x30000000 is black at low alpha, which gives a translucent backdrop
        // behind the content.
        setBackgroundDrawable(ColorDrawable(0x30000000))
        showAtLocation(allPayLayout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }


    interface OnPlatformSelectListener {
        fun onSelect(index: Int)
    }


    /**
     * Appends each parkingName followed by "、". Names A and B give "A、B、", and the trailing mark
     * is cut to "A、B". The cut happens only when the string is longer than 2 characters, and an
     * empty list yields "".
     */
    private fun joinParkNames(monthCard:MonthCardBean):String{
        var parkName = ""
        for (item in monthCard!!.parkingInfos){
            parkName=parkName+item.parkingName+"、"
        }
        if (parkName.endsWith("、")&&parkName.length>2){
            parkName=parkName.substring(0,parkName.length-1)
        }

        return parkName

    }
}
