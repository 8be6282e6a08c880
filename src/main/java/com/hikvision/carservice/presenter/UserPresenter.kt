/*
 * Loads the user profile and the city list for a UserViewAdapter. Both requests pass through
 * ResponseTransformer.handleResult() and schedulerProvider.applySchedulers(), are added to
 * mDisposable, and report failures to httpError. The city list is not passed to the view;
 * CityListConsumer saves it to preferences.
 */
package com.hikvision.carservice.presenter

import com.blankj.utilcode.util.LogUtils
import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.base.Optional
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.viewadapter.UserViewAdapter
import io.reactivex.functions.Consumer

class UserPresenter : BasePresenter<UserViewAdapter>() {

    fun getUerInfo() {
        mDisposable.add(
            model.getUserInfo()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<UserInfoBean>> {
                    // The profile is logged as JSON under the tag "mDriverId" before it goes to
                    // the view.
                    override fun accept(t: Optional<UserInfoBean>) {
                        LogUtils.json("mDriverId",t.includeNull)
                        // The !! throws NullPointerException when the payload is null; RxJava 2
                        // catches an exception thrown in the success consumer and routes it to the
                        // error consumer below.
                        view.getUserInfoSuc(t.includeNull!!)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * Success goes to CityListConsumer, which only stores the list. The loading indicator shown
     * here is dismissed on success and on failure.
     */
    fun getCitys() {
        view.showLoading("加载中...")
        mDisposable.add(
            model.getCitys("open")
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    Consumer { view.dismissLoading(); CityListConsumer.accept(it) }
                    , object : MyErrorConsumer() {

                        override fun doWhileOurExcepction(displayMessage: String) {
                            view.dismissLoading()
                            view.httpError(displayMessage)
                        }
                    })
        )
    }

}
