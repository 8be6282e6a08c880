/*
 * Provides an empty, open implementation of ServiceView over BaseViewAdapter. A subclass overrides
 * only the service, car, reword or coupon callbacks it needs, and any result it does not handle is
 * discarded.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.CouponsListBean
import com.hikvision.carservice.ben.RewordListBean
import com.hikvision.carservice.ben.ServiceCarListBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.view.ServiceView

open class ServiceViewAdapter : BaseViewAdapter(), ServiceView {

    override fun dismissLoading() {
    }

    override fun getServiceListSucc(list: List<ServiceListBean>?) {
    }

    override fun getRabCouponsList(list: List<CouponsListBean>?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun getCarListSucc(list: List<ServiceCarListBean>?) {
    }

    override fun getAllRewordListSucc(list: List<RewordListBean>?) {
    }

    override fun getCouponSucc() {
    }

    override fun getCouponFails() {
    }

    /**
     * httpError and getServiceError are separate empty callbacks, so a subclass that shows errors
     * must override each one to catch both kinds.
     */
    override fun httpError(displayMessage: String?) {
    }

    override fun getServiceError(displayMessage: String?) {
    }

    override fun getRewordTypeSucc(list: List<String>?) {
    }

}
