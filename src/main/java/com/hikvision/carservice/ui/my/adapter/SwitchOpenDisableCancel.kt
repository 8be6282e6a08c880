/*
 * Cancel listener for the notification-disable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnCancelListener

internal object SwitchOpenDisableCancel : OnCancelListener {
    override fun onCancel() {

    }
}
