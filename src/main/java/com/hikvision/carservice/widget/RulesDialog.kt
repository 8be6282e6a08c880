/*
 * Shows a modal rules dialog with a title, a body text and one confirm button, whose texts are
 * stored by chained setters and copied into the views later. onCreate inflates the layout, finds
 * the three text views, copies the stored texts into them and connects the button to the listener.
 * show() copies them again, so texts set between showings appear the next time show() is called.
 * Touching outside does not cancel the dialog, and the button only forwards the click to the
 * listener.
 */
package com.hikvision.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hikvision.carservice.R

/**
 * The context is force-unwrapped, so a null context throws NullPointerException when the dialog is
 * constructed.
 */
class RulesDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {
    private var title: String? = null
    private var content: String? = null
    private var btnStr: String? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvOk: TextView? = null
    private var onClickBottomListener: OnClickBottomListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_integral_rules)
        setCanceledOnTouchOutside(false)
        initView()
        // refreshView must run after initView because it dereferences the views with !!, and they
        // stay null until initView finds them.
        refreshView()
        initEvent()
    }

    private fun initEvent() {
        tvOk!!.setOnClickListener {
            onClickBottomListener?.onPositiveClick()
        }
    }

    private fun initView() {
        tvTitle = findViewById<View>(com.hikversion.baselib.R.id.tv_title) as TextView
        tvContent = findViewById<View>(com.hikversion.baselib.R.id.tv_content) as TextView
        tvOk = findViewById<View>(R.id.tv_ok) as TextView
    }

    override fun show() {
        // On first display super.show() runs onCreate, so the views exist before refreshView
        // touches them.
        super.show()
        refreshView()
    }

    /**
     * Null or empty texts are skipped, which keeps the layout's text or an earlier value; a text
     * cannot be cleared back to empty through the setters.
     */
    private fun refreshView() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle!!.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent!!.text = content
        }
        if (!TextUtils.isEmpty(btnStr)) {
            tvOk!!.text = btnStr
        }
    }

    interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        fun onPositiveClick()
    }

    fun getOnClickBottomListener(): OnClickBottomListener? {
        return onClickBottomListener
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?) {
        this.onClickBottomListener = onClickBottomListener
    }

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?) : RulesDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    /**
     * This is a separate overload from Dialog.setTitle(CharSequence), so a String argument lands
     * here and sets only the tv_title text, not the window title.
     */
    fun setTitle(title: String): RulesDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): RulesDialog {
        this.content = content
        return this
    }

    fun setBtnStr(btnStr: String): RulesDialog {
        this.btnStr = btnStr
        return this
    }

    fun getTitle(): String? {
        return title
    }

    fun getContent(): String? {
        return content
    }

    fun getBtnStr(): String? {
        return btnStr
    }
}
