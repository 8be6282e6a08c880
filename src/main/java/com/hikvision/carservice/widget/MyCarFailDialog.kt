/*
 * Dialog for a failed vehicle check, with an image, a message and a fail-reason line above one
 * button. The setters store values and return the dialog. refreshView writes them to the views at
 * the end of onCreate and again after every show, so changes made between shows appear on the next
 * one. The button only calls onClickBottomListener, so closing the dialog is up to the listener.
 */
package com.hikvision.carservice.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R

/**
 * 车辆认证失败提示：图片、说明和失败原因，按钮“重新认证”
 */
class MyCarFailDialog(activity: Activity) : Dialog(activity, R.style.CustomDialog) {
    var onClickBottomListener: OnClickBottomListener? = null
    private var imgIv: ImageView? = null
    private var messageTv: TextView? = null
    private var failInfoTv: TextView? = null
    private var btnTv: TextView? = null

    private var imgRes = 0
    private var message: String? = null
    private var failInfo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_my_car_fail)
        // 点外面不关闭，返回键仍可关闭
        setCanceledOnTouchOutside(false)
        imgIv = findViewById(R.id.img_iv)
        messageTv = findViewById(R.id.message_tv)
        failInfoTv = findViewById(R.id.fail_info_tv)
        btnTv = findViewById(R.id.btn_tv)
        btnTv!!.setOnClickListener { onClickBottomListener?.onNegtiveClick() }
        refreshView()
    }

    override fun show() {
        super.show()
        refreshView()
    }

    private fun refreshView() {
        // imgRes 0 means unset, and the image from the layout is kept.
        if (imgRes != 0) imgIv?.setImageResource(imgRes)
        messageTv?.text = message
        // The prefix is always shown; with no failInfo set, the line is the prefix followed by
        // nothing rather than "null".
        failInfoTv?.text = "失败原因：${failInfo ?: ""}"
    }

    fun setImg(imgRes: Int): MyCarFailDialog {
        this.imgRes = imgRes
        return this
    }

    fun setMessage(message: String): MyCarFailDialog {
        this.message = message
        return this
    }

    fun setFailInfo(failInfo: String): MyCarFailDialog {
        this.failInfo = failInfo
        return this
    }

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): MyCarFailDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    interface OnClickBottomListener {
        fun onNegtiveClick()
    }
}
