/*
 * Implements AboutUsView over BaseViewAdapter with every override empty. Because the class is
 * open, a subclass can override only the callbacks it needs, and the rest do nothing.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.AboutInfoBean
import com.hikvision.carservice.view.AboutUsView

open class AboutUsViewAdapter : BaseViewAdapter(), AboutUsView {
    override fun dismissLoading() {
    }

    override fun getAboutUsInfoSuccess(aboutInfoBean: AboutInfoBean) {
    }

    override fun getAboutSusInfoFail() {
    }

    override fun getAboutTelSuccess(tel: String) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }
}
