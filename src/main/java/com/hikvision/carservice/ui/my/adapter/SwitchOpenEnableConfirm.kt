/*
 * Confirm listener for the notification-enable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnConfirmListener

internal object SwitchOpenEnableConfirm : OnConfirmListener {
    override fun onConfirm() {

    }
}
