/*
 * Shows a centred dialog whose title, body and two button labels come from the constructor and are
 * filled in once in onCreate. Either button dismisses the dialog first and then calls its
 * listener, and a null listener means the tap only dismisses. With isHideCancel true, confirm is
 * the only button left.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hikvision.carservice.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * 居中的确认框：标题、内容、左边取消按钮和右边确认按钮，点任一按钮先关闭再回调
 */
class ConfirmPopView(
    context: Context,
    private val title: String,
    private val content: String,
    private val cancelText: String,
    private val confirmText: String,
    private val isHideCancel: Boolean,
    private val confirmListener: OnConfirmListener?,
    private val cancelListener: OnCancelListener?
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_confirm

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        tvCancel.text = cancelText
        tvConfirm.text = confirmText
        // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
        tvCancel.visibility = if (isHideCancel) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener {
            dismiss()
            cancelListener?.onCancel()
        }
        tvConfirm.setOnClickListener {
            dismiss()
            confirmListener?.onConfirm()
        }
    }
}
