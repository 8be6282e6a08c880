/*
 * Shows the result of binding a scanned QR code as a modal dialog: a result image, a message, a
 * type line and three controls whose clicks are forwarded to a listener. The bean has to be set
 * with setData before the first show(), because initView reads it once inside onCreate and nothing
 * applies it again. A bean whose type is 0 gets the grey failure styling with an "知道了" button. Any
 * other type, or no bean at all, gets the success styling, with the mark keyword highlighted in
 * the message. The click handlers only call the listener, and none of them dismisses the dialog.
 */
package com.hikvision.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.BindQrCodeBean
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.util.HighLightKeyWordUtil

/**
 * The context is force-unwrapped, so a null context throws NullPointerException when the dialog is
 * constructed.
 */
class ScanCouponDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private var deleteBtn: ImageView? = null
    private var checkCouponBtn: TextView? = null
    private var goParkBtn: TextView? = null
    private var onClickBottomListener: OnClickBottomListener? = null
    private var bindQrCodeBean: BindQrCodeBean? = null
    private var isSuccess = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_scan_coupon)
        setCanceledOnTouchOutside(false)
        initView()
        initEvent()
    }

    private fun initEvent() {
        checkCouponBtn!!.setOnClickListener {
            onClickBottomListener?.onCheckCouponClick()
        }
        goParkBtn!!.setOnClickListener {
            onClickBottomListener?.onGoParkClick()
        }
        deleteBtn!!.setOnClickListener {
            onClickBottomListener?.onDeleteClick()
        }
    }

    private fun initView() {
        checkCouponBtn = findViewById<View>(R.id.btn1) as TextView
        goParkBtn = findViewById<View>(R.id.btn2) as TextView
        deleteBtn = findViewById<View>(R.id.btn3) as ImageView
        val allMsgTv = findViewById<View>(com.hikversion.baselib.R.id.tv_content) as TextView
        val selTypeTv = findViewById<View>(R.id.scan_sel_tv) as TextView
        val img = findViewById<View>(R.id.tv_img) as ImageView
        // A null bean makes type null, and null is not equal to 0, so it takes the success branch
        // with an empty message.
        if (bindQrCodeBean?.type == 0) {
            allMsgTv.setTextColor(context.getResColor(R.color.color_999999))
            checkCouponBtn!!.setTextColor(context.getResColor(R.color.color_218ff0))
            checkCouponBtn!!.setBackgroundResource(R.drawable.shape_e8f4fe_cor_6)
            // The button is enabled only in this branch; the success branch keeps whatever enabled
            // state the layout gives it.
            checkCouponBtn!!.isEnabled = true;
            // Glide is bound to the application instance, so the image load is not tied to this
            // dialog's lifecycle.
            Glide.with(MyApplication.instances).load(R.mipmap.coupon_fail_img).into(img)
            checkCouponBtn?.text = "知道了"
            allMsgTv.text = bindQrCodeBean?.allMsg ?: ""
        } else {
            Glide.with(MyApplication.instances).load(R.mipmap.coupon_success_img).into(img)
            checkCouponBtn!!.setTextColor(context.getResColor(R.color.white))
            checkCouponBtn!!.setBackgroundResource(R.drawable.shape_so_218ff0_cor_6)
            checkCouponBtn?.text = "去看看"
            // The message is passed to HighLightKeyWordUtil together with the red colour and the
            // bean's mark; a null message shows as empty text.
            allMsgTv.text = if(null != bindQrCodeBean?.allMsg){
                HighLightKeyWordUtil.getHighLightKeyWord(context.getResColor(R.color.color_a81b1b), bindQrCodeBean?.allMsg, bindQrCodeBean?.mark)
            }else{
                ""
            }
        }
        // This runs in both branches; a null typeMsg makes the TextView show empty text.
        selTypeTv.text = bindQrCodeBean?.typeMsg
    }

    interface OnClickBottomListener {
        /**
         * 点击查看权益按钮事件
         */
        fun onCheckCouponClick()

        /**
         * 前往停车场
         */
        fun onGoParkClick()

        /**
         * 点击删除按钮
         */
        fun onDeleteClick()
    }

    fun getOnClickBottomListener(): OnClickBottomListener? {
        return onClickBottomListener
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?) {
        this.onClickBottomListener = onClickBottomListener
    }

    fun setOnClickBottomListener_2(onClickBottomListener: OnClickBottomListener?): ScanCouponDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    fun setSuccessState(isSuccess: Boolean): ScanCouponDialog {
        this.isSuccess = isSuccess
        return this
    }

    /**
     * The bean takes effect only if it is set before onCreate; a later call just replaces the
     * stored bean and leaves the views as they are.
     */
    fun setData(bindQrCodeBean: BindQrCodeBean): ScanCouponDialog {
        this.bindQrCodeBean = bindQrCodeBean
        return this
    }

}
