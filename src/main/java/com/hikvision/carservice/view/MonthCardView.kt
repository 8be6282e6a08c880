/*
 * Extends BaseView with callbacks for month card records, an Int money amount, bag plates, bag
 * rules, new packages and a pay flow. The bag plate, rule and package lists are non-null, while
 * the month card list may be null.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.MonthCardListBean
import com.hikvision.carservice.ben.OrderPayInfoBean1
import com.hikvision.carservice.ui.my.model.BagPlatesBean
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem
import com.hikvision.carservice.ui.my.model.OrderStateBean
import com.hikvision.carservice.ui.my.model.ParkBagNewBean

interface MonthCardView : BaseView {

    fun getMonthCardSucc(records: List<MonthCardListBean>?)
    fun getMoneySucc(money: Int)

    fun getBagPlates(data: List<BagPlatesBean>)

    fun getOneBagRulesSuccess(data: List<OneBagRuleBeanItem>)

    fun preOrderPaySuccess(data: OrderPayInfoBean1)

    /**
     * preOrderPayFail pairs with preOrderPaySuccess and carries a non-null message string, unlike
     * onePayBagFail, which carries nothing.
     */
    fun preOrderPayFail(msg: String)

    fun onePayOneBagResult(result: OrderStateBean)

    fun onePayBagFail()
    fun getNewPkg(data: List<ParkBagNewBean>)


}
