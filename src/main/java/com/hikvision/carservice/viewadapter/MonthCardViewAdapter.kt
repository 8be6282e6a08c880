/*
 * Implements MonthCardView over BaseViewAdapter as an open class in which each callback, including
 * the loading and HTTP error hooks, has an empty body. A subclass overrides the callbacks for its
 * own flow and inherits silent no-ops for the rest.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.MonthCardListBean
import com.hikvision.carservice.ben.OrderPayInfoBean1
import com.hikvision.carservice.ui.my.model.BagPlatesBean
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem
import com.hikvision.carservice.ui.my.model.OrderStateBean
import com.hikvision.carservice.ui.my.model.ParkBagNewBean
import com.hikvision.carservice.view.MonthCardView

open class MonthCardViewAdapter : BaseViewAdapter(), MonthCardView {
    override fun preOrderPaySuccess(data: OrderPayInfoBean1) {
    }

    /**
     * The failure message is discarded by default, so overriding preOrderPaySuccess alone leaves
     * pre-order failures with no visible response.
     */
    override fun preOrderPayFail(msg: String) {
    }

    override fun dismissLoading() {
    }

    override fun getBagPlates(data: List<BagPlatesBean>) {
    }

    override fun getOneBagRulesSuccess(data: List<OneBagRuleBeanItem>) {
    }

    override fun getNewPkg(data: List<ParkBagNewBean>) {
    }

    override fun onePayOneBagResult(result: OrderStateBean) {
    }

    /**
     * Also empty, so a failed bag payment is silent unless a subclass overrides this.
     */
    override fun onePayBagFail() {
    }

    override fun getMonthCardSucc(records: List<MonthCardListBean>?) {
    }

    override fun getMoneySucc(money: Int) {

    }


    override fun showLoading(content: String?) {
    }

    override fun httpError(displayMessage: String?) {
    }
}
