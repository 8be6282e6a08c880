/*
 * Implements the popup's IDelete actions for one car row. It reaches the row's view, bean and
 * adapter through the MoreClickConsumer that created it. delete posts DeleteCarApi with the car id
 * and passes success handling to DeleteCallback. switchOpen and payEnable each pick one of two
 * custom dialogs from the flag passed in. The notification dialogs use listener objects with empty
 * bodies. The pay dialogs call adapter.openPay only from the enable dialog's confirm and the
 * disable dialog's cancel.
 */
package com.hikvision.carservice.ui.my.adapter

import androidx.lifecycle.LifecycleOwner
import com.hikvision.carservice.ui.my.api.DeleteCarApi
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.widget.CustomPositionPopView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import android.app.Activity

internal class DeleteImpl(
    internal val owner: MoreClickConsumer
) : CustomPositionPopView.IDelete {
    override fun delete() {
        val clickHandler = owner
        // The view's context must be both a LifecycleOwner and an OnHttpListener; otherwise these
        // casts throw.
        EasyHttp.post(clickHandler.view.context as LifecycleOwner)
            .api(DeleteCarApi().setId(clickHandler.bean.id))
            .request(DeleteCallback(this, clickHandler.view.context as OnHttpListener<*>))
    }

    override fun switchOpen(switchOpen: Boolean) {
        if (switchOpen) {
            // Both notification dialogs pass listeners with empty bodies, so neither button
            // changes any state.
            DialogUtils.showCustomDialog(
                owner.view.context as Activity,
                "一键开启进出场消息通知",
                "开启后，车辆动态及时推送停车费用一目了然",
                "取消",
                "开启",
                false,
                SwitchOpenEnableConfirm,
                SwitchOpenEnableCancel
            )
        } else {
            DialogUtils.showCustomDialog(
                owner.view.context as Activity,
                "温馨提示",
                "关闭后，将无法接收出入场通知，确定要关闭吗？",
                "狠心关闭",
                "再想想",
                false,
                SwitchOpenDisableConfirm,
                SwitchOpenDisableCancel
            )
        }

    }

    override fun payEnable(payOpen: Boolean) {
        if (payOpen) {
            // Confirming this dialog calls openPay for the plate with 1.
            DialogUtils.showCustomDialog(
                owner.view.context as Activity,
                "开启余额支付",
                "开启后，车辆可以自动扣费，方便出行",
                "取消",
                "开启",
                false,
                PayConfirmListener(this),
                PayEnableCancel
            )
        } else {
            // Here the cancel callback calls openPay with 0, and the confirm callback is empty.
            DialogUtils.showCustomDialog(
                owner.view.context as Activity,
                "温馨提示",
                "关闭后，将无法进行余额自动支付功能，确定要关闭吗？",
                "狠心关闭",
                "再想想",
                false,
                PayDisableConfirm,
                PayCancelListener(this)
            )
        }

    }
}
