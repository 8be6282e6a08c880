/*
 * Confirm callback of the pay-enable dialog. It calls adapter.openPay with this car's plate and 1.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnConfirmListener

internal class PayConfirmListener(private val owner: DeleteImpl) : OnConfirmListener {
    override fun onConfirm() {
        val clickHandler = owner.owner
        clickHandler.adapter.openPay(clickHandler.bean.plate, 1)
    }
}
