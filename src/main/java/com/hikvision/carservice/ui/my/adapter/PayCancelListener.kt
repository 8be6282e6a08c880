/*
 * Cancel callback of the pay-disable dialog. It calls adapter.openPay with this car's plate and 0.
 */
package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnCancelListener

internal class PayCancelListener(private val owner: DeleteImpl) : OnCancelListener {
    override fun onCancel() {
        val clickHandler = owner.owner
        clickHandler.adapter.openPay(clickHandler.bean.plate, 0)
    }

}
