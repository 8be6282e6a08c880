/*
 * Extends BaseView with callbacks for account detail lists, an Int money amount, money types,
 * recharge payment info in two bean types, and payment check outcomes.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.MoneyTypeObjiect
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.ui.my.model.AccountDetailsBean

interface WalletView : BaseView {


    fun getAccountDetailsList(list: List<AccountDetailsBean>?)
    fun getMoneySucc(money: Int)
    fun getMoneyTypeList(bean: MoneyTypeObjiect?)
    fun rechargeAccountMoney(bean: OrderPayInfoBean?)
    /**
     * rechargeAliAccountMoney and rechargeAccountAliMoney take the same nullable
     * OrderPayAliInfoBean, so only the method called distinguishes their results.
     */
    fun rechargeAliAccountMoney(bean: OrderPayAliInfoBean?)

    fun rechargeAccountAliMoney(bean: OrderPayAliInfoBean?)
    fun checkPaySucc()
    fun checkPayFail()
}
