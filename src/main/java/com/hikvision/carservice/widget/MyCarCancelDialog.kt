/*
 * Dialog showing an image, a message, a title that appears when isShowTitle is set, and one
 * button. The setters only store values and return the dialog for chaining. refreshView copies
 * those values into the views at the end of onCreate and again after every show, so values set
 * before the first show or between shows appear on the next show. Outside touches do not cancel
 * the dialog.
 */
package com.hikvision.carservice.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.show

/**
 * 图片加一段说明的提示框，只有一个“我知道了”按钮；isShowTitle 为 true 时显示“车辆认证的好处”标题
 */
class MyCarCancelDialog(activity: Activity) : Dialog(activity, R.style.CustomDialog) {
    var onClickBottomListener: OnClickBottomListener? = null
    private var imgIv: ImageView? = null
    private var titleTv: TextView? = null
    private var messageTv: TextView? = null
    private var btnTv: TextView? = null

    private var imgRes = 0
    private var message: String? = null
    private var showTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_my_car)
        setCanceledOnTouchOutside(false)
        imgIv = findViewById(R.id.img_iv)
        titleTv = findViewById(R.id.title_tv)
        messageTv = findViewById(R.id.message_tv)
        btnTv = findViewById(R.id.btn_tv)
        // 按钮不自己关闭弹窗，由监听决定
        btnTv!!.setOnClickListener { onClickBottomListener?.onNegtiveClick() }
        refreshView()
    }

    override fun show() {
        super.show()
        refreshView()
    }

    private fun refreshView() {
        // 0 means no image was set, so the image from the layout is kept.
        if (imgRes != 0) imgIv?.setImageResource(imgRes)
        // A null message leaves the text empty.
        messageTv?.text = message
        titleTv?.show(showTitle)
    }

    fun setImg(imgRes: Int): MyCarCancelDialog {
        this.imgRes = imgRes
        return this
    }

    fun setMessage(message: String): MyCarCancelDialog {
        this.message = message
        return this
    }

    fun isShowTitle(showTitle: Boolean): MyCarCancelDialog {
        this.showTitle = showTitle
        return this
    }

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): MyCarCancelDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    interface OnClickBottomListener {
        fun onNegtiveClick()
    }
}
