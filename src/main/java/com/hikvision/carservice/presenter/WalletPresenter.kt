/*
 * Drives the wallet screens through the shared model, scheduler provider and view. Each method
 * builds a model request, unwraps it with ResponseTransformer.handleResult, applies the scheduler
 * provider's threading, and then sends the result to one WalletViewAdapter callback. Errors go
 * through MyErrorConsumer, which reports them with httpError. Every subscription is stored in
 * mDisposable, which all methods share. Only getWalletMoney opens the loading indicator itself;
 * getAccountDetailsList and checkOrderState close one they do not open.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.WalletViewAdapter
import io.reactivex.functions.Consumer

class WalletPresenter : BasePresenter<WalletViewAdapter>() {

    /**
     * Loading is shown before the request and closed on both paths before the view gets its data
     * or its error message.
     */
    fun getWalletMoney() {
        view.showLoading("加载中。。。")
        val disposable = model.getWalletMoney()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.dismissLoading()
                view.getMoneySucc(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.dismissLoading()
                    view.httpError(displayMessage)
                }
            })

        // Each call adds a new subscription, so calling this again while a request is running
        // leaves both in mDisposable.
        mDisposable.add(disposable)
    }

    /**
     * Unlike getWalletMoney, this delivers the list first and closes the loading afterwards, on
     * both success and error.
     */
    fun getAccountDetailsList() {
        val disposable = model.getAccountDetailsList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.getAccountDetailsList(it.getIncludeNull())
                view.dismissLoading()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.httpError(displayMessage)
                    view.dismissLoading()
                }
            })

        mDisposable.add(disposable)
    }

    /**
     * The amount string goes to the model unchanged. No loading state is touched here, and a
     * failure only reaches httpError.
     */
    fun rechargeAccountMoney(s: String) {
        val disposable = model.rechargeAccountMoney(s)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.rechargeAccountMoney(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.httpError(displayMessage)
                }
            })

        mDisposable.add(disposable)
    }

    /**
     * The request is the same as rechargeAccountMoney but uses the Ali model call, and the result
     * goes to rechargeAccountAliMoney.
     */
    fun rechargeAliAccountMoney(s: String) {
        val disposable = model.rechargeAliAccountMoney(s)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.rechargeAccountAliMoney(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.httpError(displayMessage)

                }
            })

        mDisposable.add(disposable)
    }


    fun getMoneyTypeList() {
        val disposable = model.getMoneyTypeList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.getMoneyTypeList(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.httpError(displayMessage)
                }
            })

        mDisposable.add(disposable)
    }

    /**
     * The success value is never read. Any value that passes handleResult counts as a completed
     * payment.
     */
    fun checkOrderState(biillNo: String) {
        val disposable = model.checkWalleOrderState(biillNo)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer {
                view.dismissLoading()
                view.checkPaySucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    // On failure the loading is closed, then the view gets the message and checkPayFail.
                    view.dismissLoading()
                    view.httpError(displayMessage)
                    view.checkPayFail()
                }

            })

        mDisposable.add(disposable)
    }

}
