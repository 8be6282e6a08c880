/*
 * Implements WalletView over BaseViewAdapter as an open class whose every callback, loading hook
 * and httpError is empty, so a subclass overrides just the wallet steps it handles.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.MoneyTypeObjiect
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.ui.my.model.AccountDetailsBean
import com.hikvision.carservice.view.WalletView

open class WalletViewAdapter : BaseViewAdapter(), WalletView {


    override fun getAccountDetailsList(list: List<AccountDetailsBean>?) {
    }

    override fun checkPaySucc() {
    }

    /**
     * Left empty, so a failed payment check is silent unless a subclass overrides this.
     */
    override fun checkPayFail() {
    }

    override fun dismissLoading() {
    }

    override fun getMoneySucc(money: Int) {
    }

    override fun getMoneyTypeList(bean: MoneyTypeObjiect?) {
    }

    override fun rechargeAccountMoney(bean: OrderPayInfoBean?) {
    }

    /**
     * rechargeAliAccountMoney and rechargeAccountAliMoney are separate empty overrides with the
     * same parameter type, so a subclass must override whichever one its caller invokes.
     */
    override fun rechargeAliAccountMoney(bean: OrderPayAliInfoBean?) {
    }

    override fun rechargeAccountAliMoney(bean: OrderPayAliInfoBean?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun httpError(displayMessage: String?) {
    }
}
