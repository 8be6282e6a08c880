/*
 * Custom-styled dialog with a message, a confirm button, a close button and an optional image, set
 * up through chained setters that return the dialog. Setters only store values. refreshView copies
 * them into the views and runs in onCreate and again on each show, so values set before show are
 * the ones that appear. Taps on either button are forwarded to OnClickBottomListener when one is
 * set, and the dialog does not dismiss itself on those taps.
 */
package com.hikvision.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hikvision.carservice.R

class WalletDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    var onClickBottomListener: OnClickBottomListener? = null
    private var tvContent: TextView? = null//标题
    private var btnClose: TextView? = null//取消
    private var btnExchange: TextView? = null//确定

    private var message: SpannableStringBuilder? = null
    private var okStr: String? = null//确定
    private var showImg = false//是否显示图标

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wallet)
        // Taps outside the dialog do not close it, so the user answers through the buttons.
        setCanceledOnTouchOutside(false)
        // initView must run before refreshView and initEvent, because both dereference the view
        // fields with !!.
        initView()
        refreshView()
        initEvent()
    }


    private fun initEvent() {
        btnExchange!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onPositiveClick()
            }
        }
        btnClose!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onNegtiveClick()
            }
        }
    }


    private fun initView() {
        tvContent = findViewById<View>(com.hikversion.baselib.R.id.tv_content) as TextView
        btnClose = findViewById<View>(R.id.btn_close) as TextView
        btnExchange = findViewById<View>(com.hikversion.baselib.R.id.btn_exchange) as TextView
    }

    override fun show() {
        super.show()
        // The first show triggers onCreate, which already refreshes, so that call refreshes twice.
        // Later shows apply values changed while the dialog was hidden.
        refreshView()
    }

    private fun refreshView() {
        // A null or empty message or okStr leaves the layout's default text in place.
        if (!TextUtils.isEmpty(message)) {
            tvContent!!.text = message
        }

        if (!TextUtils.isEmpty(okStr)) {
            btnExchange!!.text = okStr
        }
        // The image stays GONE unless showImg(true) was called.
        findViewById<View>(R.id.iv_img).visibility = if (showImg) View.VISIBLE else View.GONE


    }

    /**
     * Returns this for chaining. Passing null clears the listener, so button taps then do nothing.
     */
    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): WalletDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    fun setMessage(message: SpannableStringBuilder): WalletDialog {
        this.message = message
        return this
    }

    fun setOk(okStr: String): WalletDialog {
        this.okStr = okStr
        return this
    }

    fun showImg(show: Boolean): WalletDialog {
        this.showImg = show
        return this
    }

    fun getMessage(): SpannableStringBuilder? {
        return message
    }

    fun getOkStr(): String? {
        return okStr
    }


    /**
     * onPositiveClick fires for btnExchange and onNegtiveClick for btnClose.
     */
    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }
}
