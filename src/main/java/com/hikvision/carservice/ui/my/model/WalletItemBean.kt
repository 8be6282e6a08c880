/*
 * Describes one wallet amount option, with an optional extra amount and text, plus a selection
 * flag.
 */
package com.hikvision.carservice.ui.my.model

import com.hikvision.carservice.base.BaseBen

data class WalletItemBean(
    var amount: String,
    var additionAmount: String?,
    var explain: String?,
    var beSelectted: Boolean = false
) : BaseBen() {
    /**
     * Returns the copy made by BaseBen's clone. If CloneNotSupportedException is thrown, it prints
     * the stack trace and returns null.
     */
    fun myClone(): Any? {
        var o: Any? = null
        try {
            o = super.clone()
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        return o
    }
}
