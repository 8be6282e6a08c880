/*
 * Extends BaseView with callbacks for order lists and details, an Int money amount, history, two
 * kinds of payment info bean, coupon lists and exchange, and payment check outcomes. Every bean
 * and list parameter is nullable except the ExchangeCoupon in exchageParkCoupon.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.ChooseCouponBean
import com.hikvision.carservice.ben.ConditionPartHistoryBean
import com.hikvision.carservice.ben.ExchangeCoupon
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean

interface OrderView : BaseView {


    fun getPlateOrderSucc(list: List<HomePartOrderBean>?)
    fun getOrderDetails(bean: HomePartOrderBean?)
    fun getMoneySucc(money: Int)
    fun getHistorySucc(list: List<ConditionPartHistoryBean>?)
    fun getOrderPayInfoSucc(bean: OrderPayInfoBean?)
    fun getUnPayOrderSucc(list: List<HomePartOrderBean>?)

    fun reportSucc();
    fun getAliOrderPayInfoSucc(bean: OrderPayAliInfoBean?)
    /**
     * checkPaySucc and checkPayFail carry no data, so the outcome is known only from which one is
     * called.
     */
    fun checkPaySucc(      )
    fun checkPayFail()

    fun getOrderCouponList(list: List<ChooseCouponBean>?)

    fun exchageParkCoupon(exchangeCoupon: ExchangeCoupon)
    /**
     * getWalletPay, getNoPayCouponList and getOrderPayInfoSucc all receive the same
     * OrderPayInfoBean type. The implementer learns which request a bean answers only from the
     * callback that delivers it.
     */
    fun getWalletPay(bean: OrderPayInfoBean?)

    fun getNoPayCouponList(bean: OrderPayInfoBean?)

}
