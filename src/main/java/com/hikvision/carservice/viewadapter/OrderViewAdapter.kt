/*
 * Provides an open, do-nothing implementation of OrderView over BaseViewAdapter in which every
 * callback, both loading hooks and httpError have empty bodies. A subclass overrides the callbacks
 * for the order, payment or coupon step it drives. Anything else is ignored, including nullable
 * beans.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.ChooseCouponBean
import com.hikvision.carservice.ben.ConditionPartHistoryBean
import com.hikvision.carservice.ben.ExchangeCoupon
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.view.OrderView

open class OrderViewAdapter : BaseViewAdapter(), OrderView {
    override fun getNoPayCouponList(bean: OrderPayInfoBean?) {
    }

    override fun getWalletPay(bean: OrderPayInfoBean?) {
    }

    override fun exchageParkCoupon(exchangeCoupon: ExchangeCoupon) {
    }

    /**
     * checkPaySucc and checkPayFail are both empty, so a subclass that overrides only one leaves
     * the other payment check outcome silent.
     */
    override fun checkPaySucc() {
    }

    override fun checkPayFail() {
    }

    override fun getPlateOrderSucc(list: List<HomePartOrderBean>?) {
    }

    override fun getOrderCouponList(list: List<ChooseCouponBean>?) {
    }

    override fun getOrderDetails(bean: HomePartOrderBean?) {
    }

    override fun dismissLoading() {
    }

    override fun getHistorySucc(list: List<ConditionPartHistoryBean>?) {
    }

    override fun getMoneySucc(money: Int) {
    }

    override fun getOrderPayInfoSucc(bean: OrderPayInfoBean?) {
    }

    override fun getUnPayOrderSucc(list: List<HomePartOrderBean>?) {
    }

    override fun showLoading(content: String?) {
    }

    /**
     * Empty, so network errors are dropped unless a subclass overrides this.
     */
    override fun httpError(displayMessage: String?) {
    }

    override fun reportSucc() {
    }

    override fun getAliOrderPayInfoSucc(bean: OrderPayAliInfoBean?) {
    }
}
