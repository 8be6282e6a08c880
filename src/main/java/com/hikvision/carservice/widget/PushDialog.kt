/*
 * Dialog that shows one image loaded from imgUrl, plus a close button, and does not cancel on
 * outside touches. The image is loaded through GlideUtil inside onCreate, which runs when the
 * dialog is first shown. Taps on the image and the close button are forwarded to the listener.
 */
package com.hikvision.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.util.GlideUtil

/**
 * 首页活动弹窗：点图片查看活动，点关闭关掉
 */
class PushDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private var ivBg: ImageView? = null
    private var btnClose: TextView? = null
    private var onClickBottomListener: OnClickBottomListener? = null
    private var imgUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_push)
        setCanceledOnTouchOutside(false)
        ivBg = findViewById(R.id.ivBg)
        btnClose = findViewById(R.id.btnClose)
        // 两个按钮都只回调，是否关闭由调用方决定
        ivBg!!.setOnClickListener { onClickBottomListener?.onCheckCouponClick() }
        btnClose!!.setOnClickListener { onClickBottomListener?.onDeleteClick() }
        // This load happens only in onCreate, so a URL set after the first show is not picked up.
        // A null URL is passed to the loader as it is.
        GlideUtil.LoadImage(context, imgUrl, ivBg)
    }

    /**
     * 弹窗图片地址，要在 show 之前设置
     */
    fun setImgBg(url: String): PushDialog {
        this.imgUrl = url
        return this
    }

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): PushDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    interface OnClickBottomListener {
        /**
         * 点击图片
         */
        fun onCheckCouponClick()

        /**
         * 点击关闭
         */
        fun onDeleteClick()
    }
}
