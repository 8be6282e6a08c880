/*
 * Requests service, car, reward and coupon data for a ServiceViewAdapter. Each method gets one
 * observable from model, applies ResponseTransformer.handleResult() and
 * schedulerProvider.applySchedulers(), and subscribes with a success consumer and a
 * MyErrorConsumer failure handler. Success results are unwrapped with includeNull before going to
 * the view. Every subscription is added to mDisposable, so disposing it cancels pending requests.
 * Only getRabCoupons shows a loading indicator itself, while getServiceList and getAllRewordList
 * dismiss one opened elsewhere.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.base.Optional
import com.hikvision.carservice.ben.CouponsListBean
import com.hikvision.carservice.ben.RewordListBean
import com.hikvision.carservice.ben.ServiceCarListBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.ServiceViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.functions.Consumer
import java.util.HashMap

class ServicePresenter : BasePresenter<ServiceViewAdapter>() {

    /**
     * Dismisses a loading indicator it never shows on both paths. Failures go to getServiceError
     * instead of httpError, so the view can handle a failed service list apart from other request
     * errors.
     */
    fun getServiceList() {
        mDisposable.add(
            model.getServiceList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<ServiceListBean>>> {
                    override fun accept(t: Optional<List<ServiceListBean>>) {
                        view.dismissLoading()
                        view.getServiceListSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.getServiceError(displayMessage)

                    }
                })
        )
    }

    /**
     * Holds the given SmartRefreshLayout until the request ends and calls finishRefresh on success
     * and on failure, so the pull-to-refresh animation stops either way. It stops before the view
     * is updated.
     */
    fun getServiceCarList(smartRefreshLayout: SmartRefreshLayout) {
        mDisposable.add(
            model.getServiceCarList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<ServiceCarListBean>>> {
                    override fun accept(t: Optional<List<ServiceCarListBean>>) {
                        smartRefreshLayout.finishRefresh()
                        view.getCarListSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        smartRefreshLayout.finishRefresh()
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * The map is forwarded to model.getAllRewordTitle; on success the view gets the list before
     * the indicator is dismissed, on failure the indicator is dismissed first.
     */
    fun getAllRewordList(map: HashMap<String, String>) {
        mDisposable.add(
            model.getAllRewordTitle(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<RewordListBean>>> {
                    override fun accept(t: Optional<List<RewordListBean>>) {
                        view.getAllRewordListSucc(t.includeNull)
                        view.dismissLoading()
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * The reward types arrive as plain strings; no loading indicator is involved.
     */
    fun getRewordTypeList() {
        mDisposable.add(
            model.getRewordTypeList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<String>>> {
                    override fun accept(t: Optional<List<String>>) {
                        view.getRewordTypeSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * The coupon list goes to the view method of the same name; failures only call httpError.
     */
    fun getRabCouponsList() {
        mDisposable.add(
            model.getRabCouponsList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<CouponsListBean>>> {
                    override fun accept(t: Optional<List<CouponsListBean>>) {
                        view.getRabCouponsList(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * On failure the view gets three calls in order: dismissLoading, httpError with the message,
     * then getCouponFails, so it can reset the coupon state after showing the error.
     */
    fun getRabCoupons(carCode: String, carCodeType: String, couponId: String) {
        view.showLoading("抢购中...")
        mDisposable.add(
            model.getRabCoupons(carCode, carCodeType, couponId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<String>> {
                    override fun accept(t: Optional<String>) {
                        view.dismissLoading()
                        view.getCouponSucc()
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                        view.getCouponFails()
                    }
                })
        )
    }


}
