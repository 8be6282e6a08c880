/*
 * Anchored menu for one vehicle with three rows: a balance payment toggle, notifications and
 * delete. Each row dismisses the menu before calling its IDelete method, so the caller acts after
 * the menu is gone.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.widget.TextView
import com.hikvision.carservice.R
import com.lxj.xpopup.core.PositionPopupView

/**
 * 车辆“更多”菜单：余额支付开关、进出场消息通知、删除车辆。点一项先关闭菜单再回调。
 * balanceDeductionState 为 1 表示余额支付已开启。
 */
class CustomPositionPopView(
    context: Context,
    private val iDelete: IDelete,
    private val balanceDeductionState: Int?
) : PositionPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_car_more

    override fun onCreate() {
        super.onCreate()
        // Only exactly 1 counts as enabled. A null or any other value shows the enable label, and
        // a tap then calls payEnable(true).
        val payOpen = balanceDeductionState == 1
        val payTv = findViewById<TextView>(R.id.pay_tv)
        payTv.text = if (payOpen) "关闭余额支付" else "开启余额支付"
        payTv.setOnClickListener {
            dismiss()
            iDelete.payEnable(!payOpen)
        }
        findViewById<TextView>(R.id.notice_tv).setOnClickListener {
            dismiss()
            iDelete.switchOpen(true)
        }
        findViewById<TextView>(R.id.delete_tv).setOnClickListener {
            dismiss()
            iDelete.delete()
        }
    }

    interface IDelete {
        fun delete()
        fun switchOpen(switchOpen: Boolean)
        fun payEnable(payOpen: Boolean)
    }
}
