/*
 * Handles a click on a car's balance-payment ToggleButton by undoing the toggle and asking for
 * confirmation first. If the button was off before the click, it shows the enable dialog, whose
 * confirm callback turns the button on and calls openPay with 1. Otherwise it shows the disable
 * dialog, whose cancel callback turns the button off and calls openPay with 0. The other callback
 * in each dialog does not touch the button, so it stays in its pre-click state.
 */
package com.hikvision.carservice.ui.my.adapter

import android.app.Activity
import android.widget.ToggleButton
import com.hikvision.carservice.ui.my.model.CarBean
import com.hikvision.carservice.util.DialogUtils
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

internal class ToggleClickHandler(
    private val button: ToggleButton,
    private val adapter: MyCarAdapter,
    private val bean: CarBean
) : Function1<ToggleButton, Unit> {

    override fun invoke(it: ToggleButton) {
        // Revert the click's toggle; the state is only changed from the dialog callbacks
        it.isChecked = !it.isChecked
        // After the revert, isChecked holds the pre-click state. For example, off is clicked to on
        // and then reverted to off, so this branch shows the enable dialog.
        if(!it.isChecked) {
            // button.context is cast to Activity for the dialog and throws if it is not one.
            DialogUtils.showCustomDialog(
                button.context as Activity,
                "开启余额支付",
                "开启后，车辆可以自动扣费，方便出行",
                "取消",
                "开启",
                false,
                object : OnConfirmListener{
                    override fun onConfirm() {
                        // The button is set on only once the user confirms, and it stays in step
                        // with the openPay call that follows.
                        it.isChecked = true
                        adapter.openPay(bean.plate, 1)
                    }
                },
                NoopCancelListener
            )
        }else {
            DialogUtils.showCustomDialog(
                button.context as Activity,
                "温馨提示",
                "关闭后，将无法进行余额自动支付功能，确定要关闭吗？",
                "狠心关闭",
                "再想想",
                false,
                NoopConfirmListener,
                object : OnCancelListener{
                    // In this dialog the cancel callback, not the confirm, turns the button off
                    // and sends 0.
                    override fun onCancel() {
                        it.isChecked = false
                        adapter.openPay(bean.plate, 0)
                    }
                }
            )
        }
    }
}
