/*
 * Confirm listener for the notification-disable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnConfirmListener

internal object SwitchOpenDisableConfirm : OnConfirmListener {
    override fun onConfirm() {

    }

}
