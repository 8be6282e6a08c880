/*
 * Handles the home screen's network requests. Each method calls one model endpoint, passes the
 * observable through ResponseTransformer.handleResult() and schedulerProvider.applySchedulers(),
 * and sends the result to a HomeViewAdapter callback or, on failure, to the MyErrorConsumer
 * override. Some methods also take a SmartRefreshLayout from the caller and end its refresh or
 * load-more state from inside the callbacks. getBannerList chains into getHomePartOrderList when
 * it fails. Every subscription is added to the presenter's mDisposable.
 */
package com.hikvision.carservice.presenter

import com.blankj.utilcode.util.LogUtils
import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.HomeViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HomePresenter : BasePresenter<HomeViewAdapter>() {

    /**
     * Fetches the partial order list and passes needArtical through unchanged to getCarListSucc.
     * getBannerList's failure path calls this method with true. On failure the loading indicator
     * is dismissed and the message is shown, while the success branch does neither.
     */
    fun getHomePartOrderList(needArtical: Boolean) {
        val disposable = model.getHomePartOrderList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            view.getCarListSucc(it.getIncludeNull(), needArtical)
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                view.dismissLoading()
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Loads the banner list for a pull-to-refresh. The given layout's refresh is finished in both
     * branches before the view is updated, so the refresh animation ends whether or not the
     * request succeeded.
     */
    fun getBannerList(smartRefreshLayout: SmartRefreshLayout) {
        val disposable = model.getBannerList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            smartRefreshLayout.finishRefresh()
                            view.getBannerListSucc(it.getIncludeNull())
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                smartRefreshLayout.finishRefresh()
                                view.httpError(displayMessage)
                                // After a banner failure the order list is still requested, with
                                // needArtical set to true. This starts a new subscription, which
                                // adds a second disposable.
                                getHomePartOrderList(true)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Reports the city name to the server. The loading indicator is shown first and dismissed in
     * both branches before reportSucc or httpError is called.
     */
    fun reportCity(cityName: String) {
        view.showLoading("上报城市中...")
        val disposable = model.reportCity(cityName)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            view.dismissLoading()
                            view.reportSucc()
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                view.dismissLoading()
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Loads one page of articles using the query map. When clean is true, the success branch only
     * dismisses the loading indicator. When it is false, the call is treated as load-more, and the
     * layout's load-more state is ended according to the page size.
     */
    fun getArticalList(
        map: HashMap<String, String>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {

        val disposable = model.getArticalList(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {

                            // With clean true, the SmartRefreshLayout is not finished in either
                            // branch of this method.
                            if (clean) {
                                view.dismissLoading()
                            } else {
                                // A full page of 10 keeps load-more enabled, and a shorter or
                                // empty page marks no more data.
                                if ((it.getIncludeNull().list?.size ?: 0) >= 10) {
                                    // For example, a page of 4 items, or a null list that the
                                    // elvis operator counts as 0, goes to the no-more-data branch.
                                    // A page of 10 or more reaches this line.
                                    smartRefreshLayout.finishLoadMore()
                                } else {
                                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            }
                            val bean = it.getIncludeNull()
                            // The list goes to the view as is, and it may be null. The same
                            // callback is used for clean and load-more calls, so this method does
                            // not decide whether items are appended or replaced.
                            view.getArticalListSucc(bean.list)
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                if (clean) {
                                    view.dismissLoading()
                                } else {
                                    // finishLoadMore(false) ends load-more as failed without
                                    // marking no more data, so load-more stays enabled. A clean
                                    // load only dismisses the loading indicator.
                                    smartRefreshLayout.finishLoadMore(false)
                                }
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Requests the detail for an article id, which may be null. On failure the message is shown
     * through httpError.
     */
    fun getArticalDetail(id: String?) {
        val disposable = model.getArticalDetail(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {

                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Like getBannerList, this finishes the caller's refresh in both branches, but a failure here
     * does not request the order list.
     */
    fun getVerticalBanner(smartRefreshLayout: SmartRefreshLayout) {
        val disposable = model.getVerticalBanner()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            smartRefreshLayout.finishRefresh()
                            view.getVerticalBannerSucc(it.getIncludeNull())
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                smartRefreshLayout.finishRefresh()
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Claims a coupon using the given content string while a loading indicator is shown. On
     * failure, getCouponFails is called without displayMessage, so the view gets no server text
     * for the error.
     */
    fun getCouponCard(content: String) {
        view.showLoading("加载中...");
        val disposable = model.getCouponCard(content)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            view.dismissLoading()
                            view.getCouponSucc()
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                view.dismissLoading()
                                view.getCouponFails()
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Loads services for a location string and passes that same location back to the view together
     * with the result. Both branches dismiss the loading indicator, which this method does not
     * show itself.
     */
    fun getHomeServiceList(location: String) {
        val disposable = model.getHomeServiceList(location)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            view.dismissLoading()
                            view.getServiceListSucc(it.getIncludeNull(),location)
                        },
                        object : MyErrorConsumer() {
                            override fun doWhileOurExcepction(displayMessage: String) {
                                view.dismissLoading()
                                view.httpError(displayMessage)
                            }
                        }
                )
        mDisposable.add(disposable)
    }

    /**
     * Sends the QR-code binding request with the given path and map. After the loading indicator
     * is dismissed, the value from getIncludeNull() goes to getBindCodeSuccess.
     */
    fun setBindCode(path: String, hashMap: HashMap<String, String>) {
        val disposable = model.bindQrCode(path, hashMap).compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view.dismissLoading()
                view.getBindCodeSuccess(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.dismissLoading()
                    view.httpError(displayMessage)
                }
            })

        mDisposable.add(disposable)

    }

    /**
     * Fetches the article categories. Like setBindCode, it only dismisses the loading indicator,
     * and on failure it also writes the message to the error log through LogUtils.
     */
    fun getArticleCategory() {
        val disposable =
            model.cityArticleCategory().compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.dismissLoading()
                    view.getArticleCategory(it.getIncludeNull())
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                        LogUtils.e("dasdas",displayMessage)
                    }
                })

        mDisposable.add(disposable)

    }

    /**
     * Fetches link data for a car flag and a car id. Neither branch shows or dismisses the loading
     * indicator.
     */
    fun getLinkData(carFlag: String, carId: String) {
        val disposable = model.getLInkData(carFlag, carId).compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view.getLinkData(it.getIncludeNull())
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view.httpError(displayMessage)
                }
            })

        mDisposable.add(disposable)

    }

}
