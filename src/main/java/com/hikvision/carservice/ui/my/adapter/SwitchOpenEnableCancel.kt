/*
 * Cancel listener for the notification-enable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnCancelListener

internal object SwitchOpenEnableCancel : OnCancelListener {
    override fun onCancel() {

    }

}
