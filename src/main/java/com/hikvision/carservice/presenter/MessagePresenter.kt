/*
 * Loads the message list page by page, as well as a single message's detail, and passes the
 * results to the MessageViewAdapter view. The list call ends the caller's SmartRefreshLayout in
 * every branch: it finishes the refresh for a clean load and the load-more otherwise, with a false
 * flag on failure. The detail call shows a loading indicator and dismisses it in both branches.
 * Each subscription is added to mDisposable.
 */
package com.hikvision.carservice.presenter

import com.hikvision.carservice.base.BasePresenter
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.viewadapter.MessageViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable

class MessagePresenter : BasePresenter<MessageViewAdapter>() {

    fun getMessageList(
            map: Map<String, String>,
            clean: Boolean,
            smartRefreshLayout: SmartRefreshLayout
    ) {

        val disposable: Disposable = model.getMessageList(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        // A load-more page with fewer than 10 entries, for example 6, marks that
                        // there is no more data. A page of 10 or more finishes load-more normally,
                        // so another page can be requested.
                        if (it.getIncludeNull().size == 0 || it.getIncludeNull().size < 10) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }

                    // The page is passed to the view for both clean and load-more calls, and the
                    // view is not told which kind of call produced it.
                    view.getMessageListSucc(it.getIncludeNull())
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            // finishRefresh(false) and finishLoadMore(false) end the pull state as
                            // failed rather than as having no more data.
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    fun getMessageDetail(
            id: String?
    ) {

        view.showLoading("加载中...")
        val disposable: Disposable = model.getMessageDetail(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view.dismissLoading()
                    view.getMessageDetailSucc(it.getIncludeNull())
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view.dismissLoading()
                        view.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

}
