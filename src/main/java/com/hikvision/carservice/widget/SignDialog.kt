/*
 * Shows a modal sign dialog with an image, a title, a body text and one button, whose values are
 * stored by chained setters and pushed into the views later. onCreate inflates the layout, finds
 * the four views, applies the stored values and connects the button to the listener. show()
 * applies them again, so values set between showings appear the next time show() is called.
 * Touching outside does not cancel the dialog, and the button only forwards the click to the
 * listener.
 */
package com.hikvision.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R

/**
 * The context is force-unwrapped, so a null context throws NullPointerException when the dialog is
 * constructed.
 */
class SignDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {
    private var title: String? = null
    private var content: String? = null
    private var btnStr: String? = null
    /**
     * A value of 0 means no image has been chosen, and refreshView then leaves the image view
     * untouched.
     */
    private var imgRes = 0
    private var tvImg: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvBtn: TextView? = null
    private var onClickBottomListener: OnClickBottomListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign)
        setCanceledOnTouchOutside(false)
        initView()
        // refreshView must run after initView because it dereferences the text views with !!, and
        // they stay null until initView finds them.
        refreshView()
        initEvent()
    }

    private fun initEvent() {
        tvBtn!!.setOnClickListener {
            onClickBottomListener?.onPositiveClick()
        }
    }

    private fun initView() {
        tvImg = findViewById<View>(R.id.tv_img) as ImageView
        tvTitle = findViewById<View>(com.hikversion.baselib.R.id.tv_title) as TextView
        tvContent = findViewById<View>(com.hikversion.baselib.R.id.tv_content) as TextView
        tvBtn = findViewById<View>(R.id.btn) as TextView
    }

    override fun show() {
        // On first display super.show() runs onCreate, so the views exist before refreshView
        // touches them.
        super.show()
        refreshView()
    }

    /**
     * Null or empty texts and an imgRes of 0 are skipped, so earlier values stay in place; the
     * setters cannot clear a text or remove the image.
     */
    private fun refreshView() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle!!.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent!!.text = content
        }
        if (!TextUtils.isEmpty(btnStr)) {
            tvBtn!!.text = btnStr
        }
        if (imgRes != 0) {
            // The image is set as the ImageView's background, not its source drawable.
            tvImg?.setBackgroundResource(imgRes)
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

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): SignDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    /**
     * This is a separate overload from Dialog.setTitle(CharSequence), so a String argument lands
     * here and sets only the tv_title text, not the window title.
     */
    fun setTitle(title: String): SignDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): SignDialog {
        this.content = content
        return this
    }

    fun setBtnStr(btnStr: String): SignDialog {
        this.btnStr = btnStr
        return this
    }

    fun setImgRes(imgRes: Int): SignDialog {
        this.imgRes = imgRes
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

    fun getImgRes(): Int {
        return imgRes
    }
}
