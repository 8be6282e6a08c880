/*
 * Loads three things through ServicePresenter: the service list shown as a four-column grid, the
 * claimable coupons, and the user's cars, whose first entry supplies the plate and color when a
 * coupon is claimed. Results come back through the anonymous ServiceViewAdapter, which refills
 * mList or couponList in place and notifies the matching RecyclerView. Pull-to-refresh repeats all
 * three requests, and a successful claim reloads only the coupon list.
 */
package com.hikvision.carservice.ui.service

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.RabCouponAdapter
import com.hikvision.carservice.adapter.ServiceListAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.CouponsListBean
import com.hikvision.carservice.ben.ServiceCarListBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.ServicePresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.viewadapter.ServiceViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 在线服务：全部服务排成四列，点击和首页的服务入口一样跳转；下面是领券中心，用自己的车领券
 */
class ServiceActivity : BaseActivity<ServicePresenter, BaseModel>(), IOnItemClick<ServiceListBean> {

    /**
     * Shared with ServiceListAdapter, so it must be changed in place and followed by a notify.
     */
    private val mList = ArrayList<ServiceListBean>()
    private val couponList = ArrayList<CouponsListBean>()
    /**
     * Stays null until the car list returns. A claim made before then, or with no cars, sends an
     * empty plate and color.
     */
    private var car: ServiceCarListBean? = null

    private val viewAdapter = object : ServiceViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getRabCouponsList(list: List<CouponsListBean>?) {
            couponList.clear()
            // A null list leaves the coupon list empty instead of keeping the old entries.
            list?.let { couponList.addAll(it) }
            findViewById<RecyclerView>(R.id.rvCoupon).adapter?.notifyDataSetChanged()
        }

        override fun getCarListSucc(list: List<ServiceCarListBean>?) {
            // Only the first car is used, and an empty or null list resets car to null.
            car = list?.firstOrNull()
        }

        override fun getCouponSucc() {
            shortToast("领取成功")
            mPresenter.getRabCouponsList()
        }

        override fun getServiceListSucc(list: List<ServiceListBean>?) {
            mList.clear()
            list?.let { mList.addAll(it) }
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        override fun getServiceError(displayMessage: String?) {
            shortToast(displayMessage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // The activity itself is passed as the click handler, which routes grid taps to
        // onItemClick.
        recyclerView.adapter = ServiceListAdapter(this, mList, this)
        // 服务列表请求不会自己弹加载框
        changeLoad("正在加载")
        mPresenter.getServiceList()
        val rvCoupon = findViewById<RecyclerView>(R.id.rvCoupon)
        rvCoupon.layoutManager = LinearLayoutManager(this)
        rvCoupon.adapter = RabCouponAdapter(couponList, object : IOnItemClick<CouponsListBean> {
            override fun onItemClick(position: Int, type: Int, t: CouponsListBean?) {
                // A null item is ignored, and the coupon id is sent with whichever car is current.
                t?.let { mPresenter.getRabCoupons(car?.plate ?: "", car?.color ?: "", it.id) }
            }
        })
        mPresenter.getRabCouponsList()
        mPresenter.getServiceCarList(findViewById(R.id.smartRefreshLayout))
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click { finish() }
        // A pull runs the same three requests as initEveryOne, but without the loading dialog.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenter.getServiceList()
            mPresenter.getRabCouponsList()
            mPresenter.getServiceCarList(findViewById(R.id.smartRefreshLayout))
        }
    }

    /**
     * type 1 打开服务网页，其他按地址里的关键字跳转
     */
    override fun onItemClick(position: Int, type: Int, t: ServiceListBean?) {
        // For a null item, t?.type == 1 is false and the address check fails too, so a null item
        // does nothing.
        if (t?.type == 1) {
            starActivity(ViewDocActivity::class.java, "title", t?.name, "url", t?.address, "showShare", false)
        } else if (!t?.address.isNullOrBlank()) {
            // The address is known to be non-blank here, so the !! cannot throw.
            redirectClickPage(t?.address!!, null)
        }
    }
}
