/*
 * Builds XPopup dialogs. Three centered variants all construct a ConfirmPopView, and two bottom
 * variants both funnel into showBottomChoice with a one- or two-item list. Touching outside does
 * not close the centered popups, while the bottom sheet does close on an outside touch. Each call
 * builds and shows a new popup, and nothing is kept between calls.
 */
package com.hikvision.carservice.util

import android.app.Activity
import android.content.Context
import com.hikvision.carservice.widget.BottomChoicePopView
import com.hikvision.carservice.widget.ConfirmPopView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 常用弹窗：居中的提示/确认框和底部的选择框
 */
object DialogUtils {

    /**
     * 只有一个“知道了”按钮的提示框，listener 可为空
     */
    fun showConfirmDialog(activity: Activity, content: String, listener: OnConfirmListener?) {
        // Makes the same constructor call as showCustomDialog, but with fixed texts, an empty
        // cancel text, isHideCancel set to true and no cancel listener.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(ConfirmPopView(activity, "提示", content, "", "知道了", true, listener, null))
            .show()
    }

    /**
     * 取消/确定两个按钮，确定时回调 listener
     */
    fun showNormalDialog(activity: Activity, content: String, listener: OnConfirmListener) {
        // Here isHideCancel is false, so both buttons are shown, and the cancel side has no
        // listener attached.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(ConfirmPopView(activity, "提示", content, "取消", "确定", false, listener, null))
            .show()
    }

    /**
     * 自定义标题、内容和按钮文字；左边按钮回调 cancelListener，右边按钮回调 confirmListener，
     * isHideCancel 为 true 时只显示右边按钮
     */
    fun showCustomDialog(
        activity: Activity,
        title: String,
        content: String,
        cancelText: String,
        confirmText: String,
        isHideCancel: Boolean,
        confirmListener: OnConfirmListener?,
        cancelListener: OnCancelListener?
    ) {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(
                ConfirmPopView(activity, title, content, cancelText, confirmText, isHideCancel, confirmListener, cancelListener)
            )
            .show()
    }

    /**
     * 底部两个选项加取消，选中时回调选项的位置和文字
     */
    fun showBottomChoiceDialog(context: Context, firstStr: String, secondStr: String, listener: OnSelectListener) {
        // The list order fixes each option's place: firstStr comes before secondStr.
        showBottomChoice(context, listOf(firstStr, secondStr), listener)
    }

    /**
     * 底部只显示一段文字（如车场名称列表）加取消，点文字时回调 (0, contentStr)
     */
    fun showBottomChoiceDialog(context: Context, contentStr: String, listener: OnSelectListener) {
        showBottomChoice(context, listOf(contentStr), listener)
    }

    private fun showBottomChoice(context: Context, items: List<String>, listener: OnSelectListener) {
        // The sheet slides up from the bottom. Dragging is turned off, so a swipe does not close
        // it; an outside touch does.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.TranslateFromBottom)
            .dismissOnTouchOutside(true)
            .enableDrag(false)
            .asCustom(BottomChoicePopView(context, items, listener))
            .show()
    }
}
