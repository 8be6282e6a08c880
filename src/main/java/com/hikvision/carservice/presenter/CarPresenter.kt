/*
 * Submits a car-binding request built from a string map and reports the outcome to the
 * CarViewAdapter view. A loading indicator is shown before the request starts. It is dismissed in
 * both the success and failure branches before the view is told the result.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.CarViewAdapter
import io.reactivex.disposables.Disposable

class CarPresenter : BasePresenter<CarViewAdapter>() {

    fun bindCar(map: Map<String, String>) {
        view.showLoading("提交中...")
        val disposable: Disposable = model.bindCar(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.dismissLoading()
                    // bindCarSucc receives no data from the response.
                    view.bindCarSucc()
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

}
