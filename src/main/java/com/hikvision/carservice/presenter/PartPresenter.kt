/*
 * Requests part data for the view. Each method gets one observable from model, passes it through
 * ResponseTransformer.handleResult() and then schedulerProvider.applySchedulers(), and subscribes
 * with one consumer for success and one for failure. Successful results are unwrapped with
 * includeNull and handed to a matching view callback, which can get null where the type allows it.
 * Each subscription is added to mDisposable, so disposing that container stops any request still
 * running. Only getNearByPart, getPartDetailRefresh and removeCollect show a loading indicator
 * themselves, while getPartNearPart and setKeyWords dismiss one they never show.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.base.Optional
import com.hikvision.carservice.ben.CollectListBean
import com.hikvision.carservice.ben.PartDetailBean
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ben.SearchHisotortBean
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.ui.ext.empty.DefLoadingView
import com.hikvision.carservice.viewadapter.PartViewAdapter
import io.reactivex.functions.Consumer
import java.util.HashMap

class PartPresenter : BasePresenter<PartViewAdapter>() {

    /**
     * Sends the keyword search and leaves the loading indicator alone; the result list may be null
     * and is passed to searchSucc unchanged.
     */
    fun searchPart(keyword: String) {
        mDisposable.add(
            model.searchPart(keyword)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<PartListBean>?>> {
                    override fun accept(t: Optional<List<PartListBean>?>) {
                        view.searchSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * Loads the stored search history without any loading indicator; failures go to httpError like
     * most other methods here.
     */
    fun getSearchHistory() {
        mDisposable.add(
            model.getSearchHistory()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<SearchHisotortBean>>> {
                    override fun accept(t: Optional<List<SearchHisotortBean>>) {
                        view.getHistorySucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * containerLoad is optional; when given, it is switched to its OK or error state alongside the
     * view. On failure the message is not passed to the view, so the error appears only through
     * containerLoad, and with no containerLoad only the loading indicator closes.
     */
    fun getNearByPart(map: HashMap<String, String>, containerLoad: DefLoadingView? = null) {
        view.showLoading("正在加载")

        mDisposable.add(
            model.getNearByPart(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<PartListBean>?>> {
                    override fun accept(t: Optional<List<PartListBean>?>) {
                        // Order on success is container state, then indicator, then data, so the
                        // view receives the list after loading has ended.
                        containerLoad?.onOK()
                        view.dismissLoading()
                        view.getNearByPartSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        containerLoad?.onError()
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Same request as getPartDetailRefresh but with no loading indicator, for callers that show
     * progress some other way or none at all.
     */
    fun getPartDetail(map: HashMap<String, String>) {
        mDisposable.add(
            model.getPartDetail(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<PartDetailBean>> {
                    override fun accept(t: Optional<PartDetailBean>) {
                        view.getPartDetailSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * Shows its own indicator and dismisses it on both paths before calling the view, so a failed
     * refresh does not leave the indicator open.
     */
    fun getPartDetailRefresh(map: HashMap<String, String>) {
        view.showLoading("获取车场详情中...")
        mDisposable.add(
            model.getPartDetail(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<PartDetailBean>> {
                    override fun accept(t: Optional<PartDetailBean>) {
                        view.dismissLoading()
                        view.getPartDetailSucc(t.includeNull)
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
     * The string payload of a successful response is ignored; collectSucc only signals that the
     * call succeeded.
     */
    fun collectPart(parkId: String) {
        mDisposable.add(
            model.collectPart(parkId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<String>> {
                    override fun accept(t: Optional<String>) {
                        view.collectSucc()
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * The coordinates are turned into strings by concatenation, which uses Double.toString: 30.5
     * becomes "30.5", 120.0 becomes "120.0" and 0.00001 becomes "1.0E-5". No indicator is shown
     * here, yet both paths dismiss one, closing any indicator the caller opened.
     */
    fun getPartNearPart(lat: Double, lng: Double) {
        mDisposable.add(
            model.getPartNearPart("" + lat, "" + lng)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<PartListBean>>> {
                    override fun accept(t: Optional<List<PartListBean>>) {
                        // The list goes to the view before the indicator is dismissed, the reverse
                        // of the order used in getPartDetailRefresh.
                        view.getPartNearByPartSucc(t.includeNull)
                        view.dismissLoading()
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)
                        view.dismissLoading()
                    }
                })
        )
    }

    /**
     * Loads the collected items with no loading indicator and reports failures through httpError.
     */
    fun getMyCollect() {
        mDisposable.add(
            model.getMyCollect()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<CollectListBean>>> {
                    override fun accept(t: Optional<List<CollectListBean>>) {
                        view.getMyCollectSucc(t.includeNull)
                    }

                }, object : MyErrorConsumer() {

                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.httpError(displayMessage)

                    }
                })
        )
    }

    /**
     * contentId may be null and is passed to the model as is; the indicator is dismissed before
     * removeSucc or httpError.
     */
    fun removeCollect(contentId: String?) {
        view.showLoading("取消收藏中...")

        mDisposable.add(
            model.removeCollect(contentId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<String>> {
                    override fun accept(t: Optional<String>) {
                        view.dismissLoading()
                        view.removeSucc()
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
     * Success only dismisses the loading indicator, and the response body is not used. Failures
     * are handled by SetKeyWordsErrorConsumer instead of an inline MyErrorConsumer.
     */
    fun setKeyWords(keyword: String) {
        mDisposable.add(
            model.setSearchKeywords(keyword)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<BaseBen>> {
                    override fun accept(t: Optional<BaseBen>) {
                        view.dismissLoading()
                    }

                }, SetKeyWordsErrorConsumer())
        )
    }


}
