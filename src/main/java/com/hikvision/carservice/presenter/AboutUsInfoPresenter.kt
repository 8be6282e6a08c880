/*
 * Loads the about-us information and the about-us telephone data from the model and hands each
 * result to the AboutUsViewAdapter view. Both requests run the same pipeline: the model observable
 * passes through ResponseTransformer.handleResult(), then schedulerProvider.applySchedulers(), and
 * the resulting Disposable is added to mDisposable. Neither method shows or dismisses a loading
 * indicator.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.AboutUsViewAdapter
import io.reactivex.disposables.Disposable

class AboutUsInfoPresenter : BasePresenter<AboutUsViewAdapter>() {

    fun getAboutInfo() {
        val disposable: Disposable = model.getAboutInfo()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.getAboutUsInfoSuccess(it.getIncludeNull())
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                    }
                })
        // Each call registers one more subscription with the presenter's mDisposable, alongside
        // its other subscriptions.
        mDisposable.add(disposable)
    }

    fun getAboutGETTel() {
        val disposable: Disposable = model.aboutTel()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.getAboutTelSuccess(it.getIncludeNull())
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                    }
                })
        mDisposable.add(disposable)
    }

}
