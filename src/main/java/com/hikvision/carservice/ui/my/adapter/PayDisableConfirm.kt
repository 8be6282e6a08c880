/*
 * Confirm listener for the pay-disable dialog; its body does nothing.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnConfirmListener

internal object PayDisableConfirm : OnConfirmListener {
    override fun onConfirm() {

    }
}
