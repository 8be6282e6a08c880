package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Confirm ("再想想") of the disable-payment dialog opened from the toggle. Sends nothing, and the
 * toggle stays on.
 */
internal object NoopConfirmListener : OnConfirmListener {
    override fun onConfirm() {

    }
}
