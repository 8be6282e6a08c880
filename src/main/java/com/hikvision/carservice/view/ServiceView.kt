/*
 * Extends BaseView with callbacks for reword types as plain strings, service, car and reword
 * lists, coupon outcomes, rab coupon lists and a service error. Every list parameter is nullable.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.CouponsListBean
import com.hikvision.carservice.ben.RewordListBean
import com.hikvision.carservice.ben.ServiceCarListBean
import com.hikvision.carservice.ben.ServiceListBean

interface ServiceView : BaseView {
    fun getRewordTypeSucc(list: List<String>?)
    fun getServiceListSucc(list: List<ServiceListBean>?)
    fun getCarListSucc(list: List<ServiceCarListBean>?)
    fun getAllRewordListSucc(list: List<RewordListBean>?)
    fun getCouponSucc()
    fun getCouponFails()
    /**
     * getServiceError has the same parameter shape as httpError but is a separate callback, so an
     * implementer must handle both.
     */
    fun getServiceError(displayMessage: String?)
    fun getRabCouponsList(list: List<CouponsListBean>?)
}
