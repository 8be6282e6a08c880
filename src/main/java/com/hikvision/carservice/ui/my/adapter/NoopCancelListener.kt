package com.hikvision.carservice.ui.my.adapter

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * Cancel of the enable-payment dialog opened from the toggle. Sends nothing, and the toggle stays
 * off.
 */
internal object NoopCancelListener : OnCancelListener {
    override fun onCancel() {

    }
}
