/*
 * Shows a bottom payment sheet with three mutually exclusive payment options and a pay button. It
 * also dims the activity window while the sheet is open. The secondary constructor inflates the
 * layout, wires the option clicks so exactly one is selected, and reports each choice to the
 * listener by index. The pay button calls goToPay and then closes the sheet. show attaches the
 * sheet and fades the window to half alpha, and dismiss fades it back. setWalletText, showWallet
 * and payState read lateinit views that only the secondary constructor sets, so the no-argument
 * constructor leaves them unusable.
 */
package com.hikvision.carservice.widget.pop

import android.animation.ValueAnimator
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.colorSpan
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.textSizeSpan
import com.hikvision.carservice.widget.ExchangeTextView
import java.text.DecimalFormat

class OrderBottomPopWindow() : PopupWindow() {

    private lateinit var mActivity: AppCompatActivity
    private lateinit var allNumValueTv: TextView
    private lateinit var mContentView: View
    private lateinit var tvWalletPay: TextView
    private lateinit var tvPay: ExchangeTextView

    /**
     * Receives the selected option index and the pay request; it must be set before any click,
     * which the secondary constructor guarantees.
     */
    private lateinit var listener: OnPlatformSelectListener

    constructor(activity: AppCompatActivity,userMoney:Int, listener: OnPlatformSelectListener) : this() {
        this.mActivity = activity
        this.listener = listener
        // Inflated with a null parent, so the sheet's size comes from the width and height set in
        // show rather than from the layout root.
        this.mContentView = LayoutInflater.from(activity).inflate(R.layout.pop_orderbottom, null)
        // Index 0 maps to tvAliPay, 1 to tvWxPay, 2 to tvWalletPay.
        val tvAliPay: TextView = mContentView.findViewById(R.id.tvAliPay)
        val tvWxPay: TextView = mContentView.findViewById(R.id.tvWxPay)
        this.tvWalletPay = mContentView.findViewById(R.id.tvWalletPay)!!
        this.allNumValueTv = mContentView.findViewById(R.id.allNumValueTv)!!
        this.tvPay = mContentView.findViewById(R.id.tvPay)!!

        val deleteBtn =
            mContentView.findViewById(R.id.deleteBtn) as ImageView
        // The Ali option starts unselected, so this selects it and fires onSelect(0) exactly once
        // at construction.
        defaultSelect(tvAliPay, tvWxPay)
        tvAliPay.setOnClickListener { defaultSelect(tvAliPay, tvWxPay) }
        // Unlike the Ali option, this calls onSelect(1) on every tap, even when WeChat is already
        // selected; two taps give two callbacks.
        tvWxPay.setOnClickListener {
            listener.onSelect(1)
            if (!tvWxPay.isSelected) {
                tvWxPay.isSelected = true
                tvAliPay.isSelected = false
                tvWalletPay!!.isSelected = false
            }
        }
        tvWalletPay!!.setOnClickListener {
            listener.onSelect(2)
            if (!tvWalletPay!!.isSelected) {
                tvWxPay.isSelected = false
                tvAliPay.isSelected = false
                tvWalletPay!!.isSelected = true
            }
        }

        tvPay.setOnClickListener() {

            listener.goToPay()
            dismiss()
        }
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        // Taps on the sheet's background close it, while child views with their own listeners
        // consume their taps.
        mContentView.setOnClickListener {
            dismiss()
        }
        deleteBtn.setOnClickListener {
            dismiss()
        }
        animationStyle = R.style.fadeInPopWin
        contentView = mContentView
    }

    /**
     * Does nothing, including no callback, when Ali is already selected.
     */
    private fun defaultSelect(tvAliPay: TextView, tvWxPay: TextView) {
        if (!tvAliPay.isSelected) {
            tvAliPay.isSelected = true
            tvWxPay.isSelected = false
            tvWalletPay!!.isSelected = false
            listener.onSelect(0)
        }
    }

    /**
     * Size is set before showAtLocation so the sheet spans the full width at the bottom of the
     * anchor's window.
     */
    fun show(allPayLayout: View) {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.showAtLocation(allPayLayout, Gravity.BOTTOM, 0, 0)
        setWindowAlpa(true);
    }

    fun setWalletText(wallet:Int,amount:String){

        // The wallet value is in cents, so 1234 formats as "12.34" using the default locale's
        // decimal separator.
        val walletF = DecimalFormat("0.00").format((wallet / 100f))

        tvWalletPay.text  = getUserMoney(walletF,amount)

        // The amount string is converted to cents for display, so "12.5" (or "12,5" under a comma
        // locale) becomes 1250; a non-numeric string throws here.
        allNumValueTv.text = AppUtil.numFormatSpan(mActivity,(amount.replace(',', '.').toFloat()*100).toInt() )

    }

    fun showWallet(show:Boolean){

        tvWalletPay.visibility = if (show) View.VISIBLE else View.GONE

    }


    /**
     * Only the balance goes into the label, appended after the fixed prefix.
     */
    private fun getUserMoney(balance: String,amount: String): SpannableStringBuilder{
        val ssb = SpannableStringBuilder("钱包 ")
        val balanceText = SpannableString("( 余额 : $balance )")
        // The balance part is coloured with color_FF9C9C9C and sized 12 through the extension
        // helpers.
        ssb.append(balanceText.colorSpan(mActivity.getResColor(R.color.color_FF9C9C9C)).textSizeSpan(mActivity, 12f))
        return ssb
    }



    /**
     *设置添加屏幕的背景透明度
     */
    fun setWindowAlpa(isopen: Boolean) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return
        }

        val window: Window = mActivity!!.getWindow()
        val lp: WindowManager.LayoutParams = window.getAttributes()
        // Animates the activity window's own alpha from 1.0 to 0.5 on open, or back on close, over
        // 400 ms.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        var valueAnimator: ValueAnimator? = null
        if (isopen) {
            valueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f)
        } else {
            valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f)
        }
        valueAnimator!!.setDuration(400)
        valueAnimator.addUpdateListener { animation ->
            lp.alpha = animation.animatedValue as Float
            // The attributes must be reassigned on each frame for the window to apply the new
            // alpha.
            window.attributes = lp
        }
        valueAnimator.start()
    }



    override fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        super.setOnDismissListener(onDismissListener)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss, so each call to dismiss restores the window alpha.
        setWindowAlpa(false)
    }

    /**
     * A disabled pay button gets no clicks, so goToPay cannot fire until this is called with true.
     */
    fun payState(enable: Boolean) {
        tvPay!!.setTvBackground(enable)
        tvPay!!.isEnabled = enable
    }

    interface OnPlatformSelectListener {
        fun onSelect(index: Int)

        fun goToPay()
    }

}
