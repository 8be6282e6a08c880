/*
 * Drives the month-card and bag-purchase screen. Each method turns one view request into a single
 * model call and sends the outcome back to MonthCardViewAdapter. Every chain has the same shape:
 * the model's observable is passed through ResponseTransformer.handleResult, moved onto
 * schedulerProvider's schedulers, and subscribed with a success lambda that reads includeNull and
 * a MyErrorConsumer that gets a display message. Each subscription is added to the shared
 * mDisposable. All six methods call dismissLoading on both outcomes, but only some call
 * showLoading first.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter

import java.util.HashMap

class MonthCardPresenter : BasePresenter<MonthCardViewAdapter>() {

    /**
     * Unlike its siblings here, this dismisses loading before the balance reaches getMoneySucc. It
     * also requires includeNull to be non-null, because !! throws otherwise.
     */
    fun getWalletMoney() {
        view.showLoading("加载中。。。")
        val disposable =
            model.walletMoney
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.dismissLoading();view.getMoneySucc(it.includeNull!!) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        // The subscription is tracked in mDisposable next to this presenter's other requests;
        // every method below ends the same way.
        mDisposable.add(disposable)
    }

    /**
     * Requests one page of rules keyed by lastId and pageSize. It never calls showLoading, yet it
     * still calls dismissLoading after the data or the error is delivered.
     */
    fun getOneBagRules(lastId: String, pageSize: Int) {
        val disposable =
            model.oneBageRules(lastId, pageSize)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getOneBagRulesSuccess(it.includeNull!!);view.dismissLoading() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * The caller's map goes to getNewPkg as is, and the non-null payload is handed to the view's
     * getNewPkg.
     */
    fun getBagPkg(map: HashMap<String, String>) {
        val disposable =
            model.getNewPkg(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getNewPkg(it.includeNull!!);view.dismissLoading() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Both ids may be null and are passed through to the model without checks.
     */
    fun getBagPlates(parkId: String?, ruleId: String?) {
        view.showLoading("正在加载")
        val disposable =
            model.getBagPlates(parkId, ruleId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getBagPlates(it.includeNull!!);view.dismissLoading() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }
                })
        mDisposable.add(disposable)
    }

    fun preOrderPay(map: HashMap<String, Any?>) {
        view.showLoading("正在加载")
        val disposable =
            model.preOrderPay(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.preOrderPaySuccess(it.includeNull!!);view.dismissLoading() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        // The failure path also notifies preOrderPayFail after httpError. Because
                        // displayMessage is unwrapped with !!, this branch expects MyErrorConsumer
                        // to supply a non-null message.
                        view.preOrderPayFail(displayMessage!!)
                        view.dismissLoading()
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Makes a single status request per call for the given billNo, and the view receives the
     * result through onePayOneBagResult.
     */
    fun payOnebagResult(billNo: String) {
        view.showLoading("查询支付状态")
        val disposable =
            model.getOneBagPayResult(billNo)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.onePayOneBagResult(it.includeNull!!);view.dismissLoading() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }
                })
        mDisposable.add(disposable)
    }
}
