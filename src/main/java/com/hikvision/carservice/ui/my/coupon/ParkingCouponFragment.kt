/*
 * Shows the user's parking coupons in a pull-to-refresh list that pages by cursor. initEveryOne
 * sets up the adapter, the empty view, the footer and the refresh listeners, then autoRefresh
 * fires onRefresh, which runs refreshDatas for the first page with last code "0". Pulling up runs
 * loadMore, which asks for the page after the code of the last loaded coupon. Both requests ask
 * for coupon type "1" and pageSize items, and a page shorter than pageSize marks the list as
 * having no more data. The empty view and the footer both open InvalidateCouponActivity with type
 * "1".
 */
package com.hikvision.carservice.ui.my.coupon

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.ParckingCouponAdapter
import com.hikvision.carservice.ui.my.api.GetCouponListApi
import com.hikvision.carservice.ui.my.model.ParckingCouponBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_parking_coupon.*
import kotlinx.android.synthetic.main.item_list_coupon_empty.view.*
import java.util.ArrayList

/**
 * 停车券
 */
class ParkingCouponFragment : BaseFragment<EmptyPresenter, BaseModel>() {
    /**
     * Starts with an empty list; refreshDatas replaces its data and loadMore appends to it.
     */
    private var mAdapter: ParckingCouponAdapter = ParckingCouponAdapter(ArrayList())
    /**
     * Page length sent with every request and also the limit for deciding there is no next page: a
     * reply of 7 items against 10 ends paging.
     */
    private var pageSize = 10
    override fun initEveryOne() {
        super.initEveryOne()
        initRecycler()
        // Must come after initRecycler, because the listener that calls refreshDatas is registered
        // there.
        smartRefreshLayout.autoRefresh()
    }

    /**
     *刷新数据
     */
    private fun refreshDatas() {
        EasyHttp.get(this)
            .api(
                GetCouponListApi().setType("1").setPageSize(pageSize).setLastCode("0")
            )

            .request(object :
                BusinessCallback<HttpListData<ParckingCouponBean>>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    smartRefreshLayout.finishRefresh()
                    data.items?.let {
                        mAdapter.setNewData(data.items as ArrayList<ParckingCouponBean>)
                        // A full page of 10 enables load more; 0 to 9 items means this was the
                        // last page.
                        if (data.items.isNullOrEmpty() || data.items.size < pageSize) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true)
                        }
                    } ?: let {
                        mAdapter.isUseEmpty = true
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // The footer becomes visible only after a reply has been handled, so it sits
                    // below the loaded coupons.
                    mAdapter.footerLayout?.isVisible = true
                }

                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    // A failed refresh also ends paging.
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
    }

    /**
     *获取跟多数据
     */
    private fun loadMore() {
        EasyHttp.get(this)
            .api(
                GetCouponListApi().setType("1").setPageSize(pageSize)
                    .setLastCode(mAdapter.data[mAdapter.itemCount-2].code)
            )
            .request(object :
                BusinessCallback<HttpListData<ParckingCouponBean>>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    mAdapter.list.clear()
                    data.items?.let {
                        mAdapter.addData(data.items as ArrayList<ParckingCouponBean>)
                    }
                    // Same end-of-list rule as refreshDatas: no items or fewer than pageSize
                    // disables further loading; otherwise the layout only leaves its loading
                    // state.
                    if (data.items.isNullOrEmpty() || data.items.size < pageSize) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        smartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.footerLayout?.isVisible = true
                }

                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }

                // A transport failure also ends paging, so the load-more indicator does not stay
                // open.
                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
    }

    override fun bindViewAndModel() {

    }

    /**
     *初始化listview
     */
    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter
        // Inflated without a parent because the adapter attaches it; tapping it opens
        // InvalidateCouponActivity with type "1".
        val emptyView = layoutInflater.inflate(R.layout.item_list_coupon_empty, null)
        emptyView.coupon_empty_layout.setOnClickListener {
            starNexActivty(InvalidateCouponActivity::class.java, "type", "1")
        }
        mAdapter.setEmptyView(emptyView)
        val footer = layoutInflater.inflate(R.layout.item_list_coupon_foot, null)
        val footerView = footer.findViewById<TextView>(R.id.view_coupon_layout)
        footerView.clicks().subscribe {
            starNexActivty(InvalidateCouponActivity::class.java, "type", "1")
        }
        mAdapter.addFooterView(footer)
        // The footer and the empty view stay hidden until the first reply arrives, so neither
        // shows during the initial load.
        mAdapter.footerLayout?.isVisible = false
        mAdapter.isUseEmpty = false
        // Keeps the list touchable while a refresh is running.
        smartRefreshLayout.setDisableContentWhenRefresh(false)
        smartRefreshLayout.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshDatas()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Hidden during paging and shown again when the loadMore reply is handled.
                    mAdapter.footerLayout?.isVisible = false
                    // With no coupons there is no code to page from, so paging ends at once.
                    if (mAdapter.data.size > 0) {
                        loadMore()
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            })

    }

    override fun getLayoutId() = R.layout.fragment_parking_coupon
}
