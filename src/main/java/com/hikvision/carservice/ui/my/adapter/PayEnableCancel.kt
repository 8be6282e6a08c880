/*
 * Cancel listener for the pay-enable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnCancelListener

internal object PayEnableCancel : OnCancelListener {
    override fun onCancel() {

    }
}
