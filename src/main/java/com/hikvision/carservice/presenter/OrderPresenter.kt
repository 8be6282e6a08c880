/*
 * Runs order, payment, coupon and wallet requests for OrderViewAdapter. Each method sends one
 * model request through ResponseTransformer.handleResult and schedulerProvider.applySchedulers. On
 * success it hands includeNull to a matching view callback; on failure MyErrorConsumer passes a
 * display message to httpError. Most methods forward includeNull unchecked, while getWalletMoney
 * and exChangeParkCoupon assert it with !!. Every subscription goes into mDisposable. Some methods
 * wrap the request in showLoading and dismissLoading, others show nothing, and getOrderDetails
 * reports completion to a SmartRefreshLayout supplied by the caller.
 */
package com.hikvision.carservice.presenter

import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.HashMap

class OrderPresenter : BasePresenter<OrderViewAdapter>() {
    /**
     * Loading is dismissed before the data reaches getOrderPayInfoSucc, so the indicator is
     * already gone when the view handles the pay info. includeNull is forwarded even if null.
     */
    fun getPayInfo(map: HashMap<String, String>) {
        view.showLoading("加载中...")
        val disposable =
            model.getPayInfo(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.dismissLoading();view.getOrderPayInfoSucc(it.includeNull) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Follows the same flow as getPayInfo, but calls getAliPayInfo on the model and delivers to
     * getAliOrderPayInfoSucc.
     */
    fun getAliPayInfo(map: HashMap<String, String>) {
        view.showLoading("加载中...")
        val disposable =
            model.getAliPayInfo(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.dismissLoading();view.getAliOrderPayInfoSucc(it.includeNull) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * The plate string goes straight to the model without any validation here.
     */
    fun checkPlateOrder(plate: String) {
        view.showLoading("查询中...")
        val disposable =
            model.checkPlateOrder(plate)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.dismissLoading();view.getPlateOrderSucc(
                    it.includeNull
                )
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * 未支付订单列表
     */
    fun getNoPayOrderList() {
        // Takes no arguments: the request comes from the model's noPayOrderList property, and the
        // possibly null result is forwarded to getUnPayOrderSucc.
        view.showLoading("查询中...")
        val disposable =
            model.noPayOrderList
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.dismissLoading();view.getUnPayOrderSucc(
                    it.includeNull
                )
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * 反馈订单
     */
    fun reportOrderPayback(map: HashMap<String, String>) {
        // Success ignores the response payload and only signals reportSucc, so the view learns of
        // completion but receives no data.
        view.showLoading("提交中...")
        val disposable =
            model.reportOrderPayback(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.dismissLoading();view.reportSucc() }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }


    /**
     * Fetches the input history silently: no loading is shown or dismissed, and errors reach only
     * httpError.
     */
    fun getInputHistroyList() {
        val disposable =
            model.getInputHistroyList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.getHistorySucc(it.includeNull)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }


    //查询一次订单状态，不使用loading
    fun checkOrderState(biillNo: String) {
        // An empty billNo makes no request and triggers neither checkPaySucc nor checkPayFail, so
        // the view gets no callback at all.
        if (biillNo.isEmpty()) return
        val disposable =
            model.checkOrderState(biillNo)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    // Only an explicit true counts as paid. For example, includeNull == null or
                    // false leads to checkPayFail, while true leads to dismissLoading and then
                    // checkPaySucc.
                    if (it.includeNull != null && it.includeNull!!) {
                        view.dismissLoading();view.checkPaySucc()
                    } else view.checkPayFail()
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                        // Request errors also end in checkPayFail after httpError, so an unpaid
                        // order and a failed query reach the view the same way.
                        view.checkPayFail()
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * isUseCoupon defaults to "1" but comes before parameters that have no defaults. Callers can
     * therefore omit it only by naming the later arguments.
     */
    fun getOrderDetails(
        orderId: String,
        parkId: String,
        isUseCoupon: String? = "1",
        couponCode: String?,
        recordId: String?,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // No loading dialog is used; progress is shown by the caller's SmartRefreshLayout instead.
        val disposable =
            model.getOrderDetails(orderId, parkId, isUseCoupon, couponCode, recordId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ smartRefreshLayout.finishRefresh(true);
                    // finishRefresh(true) ends the pull-to-refresh before the details are
                    // delivered. The error branch calls finishRefresh(false), so the layout leaves
                    // refresh mode on either outcome.
                    view.getOrderDetails(it.includeNull)}, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        smartRefreshLayout.finishRefresh(false)
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * The coupon list for an order is fetched with no loading UI, and errors only call httpError.
     */
    fun getOrderCouponList(orderId: String, parkId: String) {
        val disposable =
            model.getOrderCouponList(orderId, parkId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getOrderCouponList(it.includeNull) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * couponCode and busiType may be null and are forwarded to the model unchanged.
     */
    fun getNoPayCouponList(
        orderId: String,
        parkId: String,
        couponCode: String?,
        busiType: String?
    ) {
        val disposable =
            model.getNoPayCouponList(orderId, parkId, couponCode, busiType)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getNoPayCouponList(it.includeNull) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * busiType is non-null here, unlike in getNoPayCouponList. No loading is shown, so the view
     * hears back only through getWalletPay or httpError.
     */
    fun getWalletPay(orderId: String, parkId: String, couponCode: String?, busiType: String) {
        val disposable =
            model.getWalletPay(orderId, parkId, couponCode, busiType)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.getWalletPay(it.includeNull) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Has the same shape as MonthCardPresenter.getWalletMoney: loading wraps the call, and
     * includeNull must be non-null before it reaches getMoneySucc.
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
        mDisposable.add(disposable)
    }

    /**
     * dismissLoading runs on both outcomes even though this method never calls showLoading itself.
     * On success includeNull must be non-null.
     */
    fun exChangeParkCoupon(couponCodeId: String) {
        val disposable =
            model.exchangeCoupon(couponCodeId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({ view.dismissLoading();view.exchageParkCoupon(it.includeNull!!) }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                        // A short toast is shown after httpError on every failure, whatever
                        // displayMessage contains.
                        ToastUtils.showShort("兑换失败")
                    }
                })
        mDisposable.add(disposable)
    }
}
