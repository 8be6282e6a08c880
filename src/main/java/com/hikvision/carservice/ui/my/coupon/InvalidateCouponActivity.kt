/*
 * Lists coupons in pages of 10 with pull-to-refresh and load-more, using the code of the last
 * shown coupon as the cursor for the next page. refreshDatas asks from cursor "0" and replaces the
 * adapter data, while loadMore appends the next page. Both treat a page shorter than 10 as the end
 * and then stop load-more. The empty view is disabled at setup and enabled only once a response
 * comes back with no items.
 */
package com.hikvision.carservice.ui.my.coupon

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.ParckingCouponAdapter
import com.hikvision.carservice.ui.my.api.GetInvalidateCouponListApi
import com.hikvision.carservice.ui.my.model.ParckingCouponBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class InvalidateCouponActivity : BaseActivity<EmptyPresenter, BaseModel>() {



    /**
     * Holds every page loaded so far; the code of its last element is the cursor for the next
     * loadMore.
     */
    private var mAdapter = ParckingCouponAdapter(ArrayList<ParckingCouponBean>())

    override fun getLayoutId(): Int {
        return R.layout.activity_invalidate_coupon
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        refreshDatas()
        findViewById<TextView>(R.id.right_tv).clicks().subscribe {
            starActivity(ExchangeActivity::class.java)
        }
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
    }

    override fun addListener() {

    }

    override fun bindViewAndModel() {

    }

    private fun refreshDatas() {
        EasyHttp.get(this)
            .api(GetInvalidateCouponListApi().setType("1").setPageSize("10").setLastCode("0"))
            .request(object : BusinessCallback<HttpListData<ParckingCouponBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    if (data.items != null) {
                        mAdapter.setNewData(data.items as ArrayList<ParckingCouponBean>)
                    }
                    // Fewer than 10 items means nothing lies beyond this page; for example, 7
                    // items put load-more into the no-more-data state right after the first
                    // refresh.
                    if (data.items == null || data.items!!.size < 10) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    }

                    if (data.items == null || data.items!!.isEmpty()) {
                        mAdapter.isUseEmpty = true
                    }
                }

            })

    }

    /**
     * Example with 23 coupons: refresh shows 10, the first loadMore sends the tenth coupon's code
     * and gets 10 more with finishLoadMore, and the next sends the twentieth coupon's code, gets 3
     * and ends with no more data.
     */
    private fun loadMore() {
        EasyHttp.get(this)
            .api(
                GetInvalidateCouponListApi().
                setType(intent.getStringExtra("type")).
                setPageSize("10").
                // 列表为空时（如首次加载失败）从头加载
                setLastCode(mAdapter.data.lastOrNull()?.code ?: "0"))
            .request(object : BusinessCallback<HttpListData<ParckingCouponBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    if (data.items != null) {
                        mAdapter.addData(data.items as ArrayList<ParckingCouponBean>)
                    }
                    // The size check alone already covers an empty page; the inner test only
                    // decides whether to enable the empty view.
                    if (data.items == null || data.items!!.isEmpty() || data.items!!.size < 10) {
                        if (data.items == null || data.items!!.isEmpty()) {
                            mAdapter.isUseEmpty = true
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }

                }

            })

    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(layoutInflater.inflate(R.layout.item_list_empty, null))
        mAdapter.isUseEmpty = false
        // Keeps the list touchable while a refresh is running.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        // Shows the refresh header on entry; the listener set below sends refresh gestures to
        // refreshDatas and load-more to loadMore.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshDatas()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        }
        )
    }
}
