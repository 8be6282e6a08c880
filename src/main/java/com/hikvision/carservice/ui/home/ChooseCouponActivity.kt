/*
 * Lets the user pick at most one coupon for the order passed in as "orderBean" and hands it back
 * to the caller with result code 1002 under the key "result". initEveryOne reads the order, seeds
 * couponCode from it and wires the list. If the order has a parkId, it starts a refresh, and the
 * refresh asks the presenter for that order's coupons. They arrive in the view adapter's
 * getOrderCouponList, which refills mList and preselects the coupon whose code equals couponCode.
 * couponCode and chooseCouponBean hold the selection: the adapter's select callback changes them
 * and the confirm button reads them.
 */
package com.hikvision.carservice.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.ChooseCouponAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ChooseCouponBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hikvision.carservice.widget.ExchangeTextView
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ChooseCouponActivity : BaseActivity<OrderPresenter, BaseModel>() {
    private var mList: ArrayList<ChooseCouponBean> = ArrayList()
    private var orderBean: HomePartOrderBean? = null
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        // Before returning, the chosen coupon gets the order's orderId and parkId; with nothing
        // selected, chooseCouponBean is null and "result" carries null.
        findViewById<ExchangeTextView>(R.id.btn_sure).setOnClickListener {
            orderBean?.let {
                chooseCouponBean?.orderId = it.orderId
                chooseCouponBean?.parkId = it.parkId.toString()
            }
            val bundle = Bundle()
            bundle.putSerializable("result", chooseCouponBean)
            setResult(1002, Intent().putExtras(bundle))
            finish()
        }
        // Closing the tip hides both the tip text and the close icon itself.
        findViewById<ImageView>(R.id.ivClose).clicks().subscribe {
            findViewById<TextView>(R.id.tvTip).show(false)
            findViewById<ImageView>(R.id.ivClose).show(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_just_list
    }

    private lateinit var couponCode: String
    private var chooseCouponBean: ChooseCouponBean? = null
    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "选择优惠券"
        // The extra must be present, since a non-nullable cast of a missing value throws.
        orderBean = (intent.getSerializableExtra("orderBean") as HomePartOrderBean)
        // A null couponCodes becomes the text "null" here, which is then compared against each
        // loaded coupon's code for preselection.
        couponCode = orderBean?.couponCodes.toString()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10f)))
        adapter = ChooseCouponAdapter(mActivity,
                mList, object : ChooseCouponAdapter.ISelect {
            override fun select(position: Int, item: ChooseCouponBean) {
                // A tap toggles the item. Selecting makes it the shared selection; deselecting
                // resets the code to "" and the bean to null.
                item.isSelect = !item.isSelect
                if (item.isSelect) {
                    couponCode = item.couponCode
                    chooseCouponBean = item
                } else {
                    couponCode = ""
                    chooseCouponBean = null
                }
                // Every item other than the current selection is cleared, so at most one stays
                // selected. With A selected, tapping B selects B and clears A. Tapping A again
                // leaves the selection null and clears all items.
                mList.filter {
                    chooseCouponBean != it
                }.map { it.isSelect = false }
                adapter?.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // The first load runs only for orders with a parkId; the refresh listener likewise sends
        // no request without one.
        if (orderBean?.parkId != null) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            orderBean?.run {
                parkId?.let { id -> mPresenter.getOrderCouponList(orderId, id) }
            }
        }
        // The whole coupon list comes in one request, so paging is switched off.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
    }

    private val viewadapter = object : OrderViewAdapter() {

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun getOrderCouponList(coupons: List<ChooseCouponBean>?) {
            super.getOrderCouponList(coupons)
            // The refresh spinner is stopped before either branch, so it also ends on an empty
            // result.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (!coupons.isNullOrEmpty()) {
                mList.clear()
                mList.addAll(coupons.map {
                    it.apply {
                        // The coupon matching the code saved from the order or a previous load
                        // comes back selected. This keeps the current choice across refreshes.
                        if (it.couponCode == this@ChooseCouponActivity.couponCode) {
                            it.isSelect = true
                            this@ChooseCouponActivity.couponCode = it.couponCode
                            chooseCouponBean = it
                        }

                    }
                })
                adapter?.notifyDataSetChanged()
                findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.GONE
                findViewById<ExchangeTextView>(R.id.btn_sure).visibility = View.VISIBLE
            } else {
                // An empty or null result clears the list, shows the no-data view and hides the
                // confirm button, so nothing can be returned.
                mList.clear()
                adapter?.notifyDataSetChanged()
                findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.VISIBLE
                findViewById<ExchangeTextView>(R.id.btn_sure).visibility = View.GONE
            }
        }
    }
    private var adapter : ChooseCouponAdapter?= null
}
