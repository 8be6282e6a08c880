/*
 * Gives CarView an open, no-op implementation over BaseViewAdapter, so a subclass overrides
 * bindCarSucc or the loading and error hooks only as needed.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.view.CarView

open class CarViewAdapter : BaseViewAdapter(), CarView {

    override fun dismissLoading() {
    }

    override fun showLoading(content: String?) {
    }

    override fun bindCarSucc() {
    }

    /**
     * Left empty, so an HTTP error passes unnoticed unless a subclass overrides it.
     */
    override fun httpError(displayMessage: String?) {
    }

}
