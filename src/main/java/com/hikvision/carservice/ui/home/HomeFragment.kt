/*
 * Runs the home tab screen: initEveryOne wires every view, listener and adapter, then asks
 * HomePresenter for banners, a vertical banner, two service lists and articles, and the presenter
 * answers through the viewadapter overrides, which refill the shared lists and notify the
 * adapters. One Handler, mHandler, carries timed messages keyed by code: banner auto-advance,
 * vertical banner, car pager, refresh and order reload. These are cancelled in onPause and
 * onDestroy and restarted in onResume. The city comes from a single AMap location fix and is
 * reported through the presenter. Report success saves it and broadcasts ACTION_REPORT_CITY, which
 * onReceive turns into a label update and a pull-to-refresh. QR scanning runs from a camera
 * permission check into ZXing result parsing, then either binds a code through the presenter or
 * opens a web page.
 */
package com.hikvision.carservice.ui.home

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.hikvision.baselib.util.CustomViewPagerAdapter
import com.hikvision.carservice.BuildConfig
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.ArticleAdapter
import com.hikvision.carservice.adapter.AutoScrollPagerAdapter
import com.hikvision.carservice.adapter.BannerPagerAdapter
import com.hikvision.carservice.adapter.HomeCarPagerAdapter
import com.hikvision.carservice.adapter.ServiceTopAdapter
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ArticleListBean
import com.hikvision.carservice.ben.BannerListBean
import com.hikvision.carservice.ben.BindQrCodeBean
import com.hikvision.carservice.ben.HomeDialogBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.LinkData
import com.hikvision.carservice.ben.QrcodeContentBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.ben.VerticalBannerListBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.module.ServiceModule
import com.hikvision.carservice.presenter.HomePresenter
import com.hikvision.carservice.ui.EventMessageNum
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.ui.map.MapPoiActivity
import com.hikvision.carservice.ui.my.api.BannerAddClickNumApi
import com.hikvision.carservice.ui.my.api.HomeDialogNumApi
import com.hikvision.carservice.ui.my.api.ShowHomeDialogApi
import com.hikvision.carservice.ui.my.car.MyCarActivity
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.event.EventAdvice
import com.hikvision.carservice.ui.my.event.EventHomeRefresh
import com.hikvision.carservice.ui.my.event.EventLogin
import com.hikvision.carservice.ui.my.integral.IntegralActivity
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.GsonUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.carservice.util.SpannerableTextUtil
import com.hikvision.carservice.viewadapter.HomeViewAdapter
import com.hikvision.carservice.widget.PushDialog
import com.hikvision.carservice.widget.ScanCouponDialog
import com.hikvision.carservice.widget.VerticalScorllViewPager
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts at once as the article list click target, the click listener for every plain button set up
 * in initEveryOne, and the AMap location callback, so each of those paths ends in a method of this
 * class.
 */
class HomeFragment : BaseFragment<HomePresenter, BaseModel>(), IOnItemClick<ArticleListBean>, View.OnClickListener,
    AMapLocationListener {
    private var bannerAdapter: BannerPagerAdapter? = null
    private var verticalBannerAdapter: AutoScrollPagerAdapter? = null
    private var adapter: ArticleAdapter? = null
    var serviceModule: ServiceModule? = null
    private var carPagerAdapter: HomeCarPagerAdapter? = null
    private var serviceAdapter: ServiceTopAdapter? = null
    /**
     * Indicator dots for the top banner, one per entry of bannerList in the same order;
     * initIndexView rebuilds it whenever the banner list is reloaded, and mBannerIndex indexes
     * into it.
     */
    private var points = ArrayList<ImageView>()
    /**
     * Indicator dots for the car pager, kept the same length as carList by initCarIndexView and
     * indexed by curCarIndex.
     */
    private var pointsCar = ArrayList<ImageView>()
    /**
     * Natural height of the clTop header, measured once in initEveryOne; it is the scroll distance
     * over which the header turns fully opaque, and it also sizes topView when there is no banner.
     */
    var titleHeight = 0
    /**
     * Last header background alpha, from 0 to 255, computed by the scroll listener and re-applied
     * after banner paging or reloads so those paths don't reset the header.
     */
    var mAlpha = 0
    /**
     * Backing list shared by reference with ArticleAdapter; each successful article load adds at
     * most three items, and it is emptied first whenever clean is true.
     */
    private var mList = ArrayList<ArticleListBean>()
    /**
     * Passed by reference to ServiceModule when it is built; type "1" service results are written
     * through serviceModule.serviceList.
     */
    private var serviceListTop = ArrayList<ServiceListBean>()
    /**
     * Backing list for the four-column ServiceTopAdapter grid, filled from type "6" service
     * results.
     */
    private var serviceList = ArrayList<ServiceListBean>()
    private var page = 1
    private var pageSize = 10
    /**
     * When true, the next article result replaces mList instead of appending; refresh sets it back
     * to true along with page 1.
     */
    private var clean = true
    /**
     * Backing list shared with HomeCarPagerAdapter; getCarListSucc clears and refills it before
     * the dots are rebuilt.
     */
    private var carList = ArrayList<HomePartOrderBean>()
    private var bannerList = ArrayList<BannerListBean>()
    private var verticalBannerList = ArrayList<VerticalBannerListBean>()
    /**
     * Car pager page whose dot is currently shown as selected; onPageSelected moves it and the car
     * auto-advance message wraps it to 0 after the last car.
     */
    private var curCarIndex = 0
    /**
     * Hands the model and viewadapter to the presenter, which is how every result in viewadapter
     * arrives here; it must run before any mPresenter request.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    /**
     * Setup order matters: clTop is measured before the scroll listener divides by titleHeight,
     * and every adapter is attached before the presenter requests at the end, because the result
     * callbacks only notify adapters that already exist.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.transparent))
        // Measuring with UNSPECIFIED specs gives the header's own wanted height before any layout
        // pass has run; without this measuredHeight would still be 0 and the scroll alpha could
        // not be computed.
        var w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        requireView().findViewById<ConstraintLayout>(R.id.clTop).measure(w, h)
        titleHeight = requireView().findViewById<ConstraintLayout>(R.id.clTop).measuredHeight
        requireView().findViewById<TextView>(R.id.tvMoreArticle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBindCar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCity).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAdd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvJoin).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.goCarGroup).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_joinMember).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_dailySign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPay).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMonth).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCharge).setOnClickListener(this)
        // These two frames use RxBinding click streams rather than the shared onClick; each
        // emission opens the integral screen or the car screen.
        requireView().findViewById<FrameLayout>(R.id.signRewardLayout).clicks()
            .subscribe(Consumer<Any?> { starNexActivty(IntegralActivity::class.java) })
        requireView().findViewById<FrameLayout>(R.id.carCertificationLayout).clicks()
            .subscribe(Consumer<Unit> { starNexActivty(MyCarActivity::class.java) })
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Maps scroll distance linearly onto 0..255 and clamps it; for example with
                    // titleHeight 150, scrollY 75 gives 0.5 × 255 = 127, while scrolling past 150
                    // clamps to 255 and overscroll below 0 clamps to 0.
                    var alpha: Int = ((scrollY * 1.0f / titleHeight) * 255).toInt()
                    if (alpha >= 255) {
                        alpha = 255
                    } else if (alpha <= 0) {
                        alpha = 0
                    }
                    mAlpha =  alpha
                    // mutate gives this view its own drawable state, so changing alpha does not
                    // also change other views that load the same background resource.
                    requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate().alpha = alpha
                    // alpha is an Int here, so every value of 1 or more takes this dark-tint
                    // branch and only alpha 0, at the very top of the scroll, keeps the white
                    // tints.
                    if (alpha >= 0.6) {
                        requireView().findViewById<TextView>(R.id.tvCity)
                            .setTextColor(resources.getColor(R.color.color_FF2F2F2F, null))
                        requireView().findViewById<TextView>(R.id.tvCity).setCompoundDrawableTintList(
                            ColorStateList.valueOf(resources.getColor(R.color.color_FF2F2F2F, null))
                        )
                        requireView().findViewById<TextView>(R.id.tvSearch)
                            .setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.color_f5f6fa, null)))
                        requireView().findViewById<ImageView>(R.id.ivAdd)
                            .setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.color_FF2F2F2F, null)))
                        setImmersiveStatusBar(
                            true,
                            ColorUtil.getInstance().getColor(R.color.transparent)
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCity)
                            .setTextColor(resources.getColor(R.color.color_ffffff, null))
                        requireView().findViewById<TextView>(R.id.tvCity).setCompoundDrawableTintList(
                            ColorStateList.valueOf(resources.getColor(R.color.color_ffffff, null))
                        )
                        requireView().findViewById<TextView>(R.id.tvSearch)
                            .setBackgroundTintList(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.color_ffffff,
                                        null
                                    )
                                )
                            )
                        requireView().findViewById<ImageView>(R.id.ivAdd)
                            .setImageTintList(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.color_ffffff,
                                        null
                                    )
                                )
                            )
                        setImmersiveStatusBar(
                            false,
                            ColorUtil.getInstance().getColor(R.color.transparent)
                        )
                    }
                }
            })
        // ServiceModule owns the paged service grid and its index row; it receives serviceListTop
        // by reference, and getServiceListSucc fills that list and calls setData.
        serviceModule = ServiceModule(
            this@HomeFragment.mActivity,
            serviceListTop,
            requireView().findViewById<CustomViewPagerAdapter>(R.id.viewpager_service),
            requireView().findViewById<LinearLayout>(R.id.ll_service_index),
            this
        )
        serviceAdapter = ServiceTopAdapter(
            this@HomeFragment.mActivity,
            serviceList,
            object : IOnItemClick<ServiceListBean> {
                // Type 1 items open their address in the in-app web page without a share button;
                // any other type goes through redirectClickPage, and only when its address is not
                // blank.
                override fun onItemClick(position: Int, type: Int, t: ServiceListBean?) {
                    if (t?.type == 1) {
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title",
                            t?.name,
                            "url",
                            t?.address,
                            "showShare",
                            false
                        )
                    } else if (t?.address!!.isNotBlank()) {
                        redirectClickPage(mActivity,t?.address)
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.top_service).
        apply {
         // Four equal columns for the top service shortcuts.
         layoutManager = GridLayoutManager(mActivity, 4)
         adapter = serviceAdapter
        }

        bannerAdapter = BannerPagerAdapter(
            this@HomeFragment.mActivity,
            bannerList,
            object : IOnItemClick<BannerListBean> {
                // A disType 2 banner opens clickUrl in the web page, and a blank URL returns early
                // so no click is counted; other types hand a non-null clickUrl to
                // redirectClickPage. Every path that does not return reaches bannerClick, which
                // reports the click.
                override fun onItemClick(position: Int, type: Int, t: BannerListBean?) {
                    if (t?.disType == 2) {
                        if(!t?.clickUrl.isNullOrBlank()){
                            starNexActivty(
                                ViewDocActivity::class.java,
                                "title",
                                "",
                                "url",
                                t?.clickUrl,
                                "showShare",
                                false
                            )
                        }else{
                        return
                        }
                    } else {
                        t?.clickUrl?.let { clickUrl ->
                            context?.let { redirectClickPage(it, clickUrl) }
                        }
                    }
                    bannerClick(t)
                }
            })
        requireView().findViewById<ViewPager>(R.id.viewpager).apply {
            adapter = bannerAdapter
        }

        // Every vertical banner item opens the order manager at tab index 1, whatever item was
        // tapped.
        verticalBannerAdapter = AutoScrollPagerAdapter(this.mActivity,
            verticalBannerList,
            object : IOnItemClick<VerticalBannerListBean> {
                override fun onItemClick(position: Int, type: Int, t: VerticalBannerListBean?) {
                    starNexActivty(OrderManagerActivity::class.java, "index", 1)
                }
            })
        requireView().findViewById<VerticalScorllViewPager>(R.id.verticalViewPager).apply {
            adapter = verticalBannerAdapter
        }
        requireView().findViewById<ViewPager>(R.id.viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Each scroll callback cancels the pending banner and vertical auto-advance
                // messages and posts them again 3 s later, so a manual swipe restarts both timers.
                // Each branch below restores the header alpha to mAlpha.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    mHandler.removeMessages(0)
                    mHandler.removeMessages(2)
                    if (positionOffsetPixels != 0 && positionOffset > 0) {
                        if (position == pagerScrollIndex) {
                            requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate()
                                .alpha = mAlpha
                        } else if (position < pagerScrollIndex) {
                            requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate()
                                .alpha = mAlpha
                        }
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate()
                            .alpha = mAlpha
                    }
                    mHandler.sendEmptyMessageDelayed(0, 3000)
                    // The vertical banner timer is only posted again when there is more than one
                    // item to rotate through.
                    if (verticalBannerList.size > 1) mHandler.sendEmptyMessageDelayed(2, 3000)
                }

                // Shrinks the old dot and grows the new one. The modulo keeps the dot index inside
                // points when the pager position runs past the list length, as the auto-advance
                // keeps incrementing currentItem; for example, with 3 banners, position 7 maps to
                // dot 1.
                override fun onPageSelected(position: Int) {
                    animateBannerPoint(points.get(mBannerIndex), false)
                    mBannerIndex = (position) % bannerList.size
                    animateBannerPoint(points.get(mBannerIndex), true)
                }

                // States 1 and 0 are ViewPager's dragging and idle states, so pagerScrollIndex
                // holds the page a drag started from or settled on.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == 1 || state == 0) {
                        pagerScrollIndex = requireView().findViewById<ViewPager>(R.id.viewpager).currentItem
                    }
                }

            })
        carPagerAdapter = HomeCarPagerAdapter(
            this@HomeFragment.mActivity,
            carList,
            object : IOnItemClick<HomePartOrderBean> {
                // Type 0 opens the part payment screen with the tapped order bean; type 1 opens
                // the map.
                override fun onItemClick(position: Int, type: Int, t: HomePartOrderBean?) {
                    if (type == 0) {
                        starNexActivty(PartPayActivity::class.java, "bean", t)
                    } else if (type == 1) {
                        starNexActivty(MapActivity::class.java)
                    }
                }
            })
        requireView().findViewById<ViewPager>(R.id.viewpagerCar).apply {
            adapter = carPagerAdapter
        }
        requireView().findViewById<ViewPager>(R.id.viewpagerCar)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Same dot handover as the top banner, but positions map directly because the car
                // pager is not advanced past its last page; the car auto-advance wraps to 0
                // instead.
                override fun onPageSelected(position: Int) {
                    animateCarPoint(pointsCar.get(curCarIndex), false)
                    curCarIndex = position
                    animateCarPoint(pointsCar.get(curCarIndex), true)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        // Shrinks only the first character, the currency sign, to 64% of the text size, so the
        // number stands out.
        requireView().findViewById<TextView>(R.id.tvGroupRealPrice)
            .setText(SpannerableTextUtil.getInstance().getSizeSpan(0.64f, "¥50", 0, 1))
        // Assigning flags replaces any other paint flags with the strike-through, marking the
        // previous price as crossed out.
        requireView().findViewById<TextView>(R.id.tvGroupPrePrice)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            // The qualified name sets the fragment's ArticleAdapter field; the bare adapter on the
            // next line is the RecyclerView's own property inside apply.
            this@HomeFragment.adapter = ArticleAdapter(this@HomeFragment.mActivity,
                mList,
                this@HomeFragment)
            adapter = this@HomeFragment.adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pull-to-refresh goes through refresh; load more only changes paging state, and
                // load more is switched off below anyway.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    clean = false
                    page += 1

                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnMultiPurposeListener(object : OnMultiPurposeListener {
                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // Hides the floating header once the pull passes 40% and fades it as 1 −
                    // percent while pulling; for example percent 0.3 gives alpha 0.7 and stays
                    // visible, while 0.5 hides it.
                    requireView().findViewById<ConstraintLayout>(R.id.clTop).visibility =
                        if (percent <= 0.4f) View.VISIBLE else View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.clTop).alpha =
                        (1 - percent)
                }


                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                }

                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {

                }

                override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {

                }

                override fun onHeaderStartAnimator(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

                override fun onFooterReleased(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onFooterStartAnimator(
                    footer: RefreshFooter?,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {

                }

                override fun onHeaderReleased(
                    header: RefreshHeader?,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                }

            })
        // With load more disabled, pull-to-refresh is the only gesture this layout answers to.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMore(false)

        // A city saved by an earlier successful report is shown right away and triggers a refresh;
        // otherwise the label, the stored city and the application-wide city are all set to empty
        // until the location callback fills them.
        if (!PreferenceUtil.getString("city").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCity).setText(PreferenceUtil.getString("city"))
            refresh()
        } else {
            requireView().findViewById<TextView>(R.id.tvCity).setText("")
            PreferenceUtil.saveString("city", "")
            MyApplication.instances.curCity = ""

        }
        // Initial requests; banner success in turn asks for the car order list, so cars load only
        // after the banner call answers.
        mPresenter.getBannerList(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        mPresenter.getVerticalBanner(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        mPresenter.getHomeServiceList("6")
        mPresenter.getHomeServiceList("1")
        getArticalList()
        // The push dialog request sends curCity as it stands now, before the location fix has
        // arrived.
        showPushData()
        // 定位一次，在 onLocationChanged 里显示并上报城市
        locationClient = AMapLocationClient(mActivity.applicationContext).apply {
            // The fragment itself is the listener, and onLocationChanged stops the client on its
            // first callback, so only one fix is ever used.
            setLocationListener(this@HomeFragment)
            startLocation()
        }
    }

    /**
     * Created in initEveryOne; stopped after the first location callback and again in onDestroy.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * Resets paging so the next article result replaces the list, then re-requests banners, the
     * vertical banner and both service lists; articles themselves are not re-requested here.
     */
    private fun refresh() {
        clean = true
        page = 1
        mPresenter.getBannerList(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        mPresenter.getVerticalBanner(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        mPresenter.getHomeServiceList("1")
        mPresenter.getHomeServiceList("6")

    }

    /**
     * Posts the banner id and city so the server can count the click; both callbacks only defer to
     * BusinessCallback, so the result has no effect on this screen.
     */
    private fun bannerClick(t: BannerListBean?) {
        EasyHttp.post(this)
            .api(BannerAddClickNumApi()
                .setId(t?.id)
                .setCity(t?.city)
            )
            .request(object : BusinessCallback<HttpData<Boolean>>(this@HomeFragment.mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                }
            })
    }

    /**
     * Guests get no article request; the refresh spinner is finished and load more is marked as
     * having no more data so the layout does not wait for an answer.
     */
    private fun getArticalList() {
        if (!FunUtils.isLogin()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadMoreWithNoMoreData()
            return
        }
        // Sends the current page and pageSize with an empty category.
        var params = HashMap<String, String>()
        params.put("pageNo", page.toString())
        params.put("pageSize", pageSize.toString())
        params.put("category", "")

        mPresenter.getArticalList(
            params,
            clean,
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        )
    }

    /**
     * Page the top banner was on when a drag began or settled, recorded by
     * onPageScrollStateChanged.
     */
    private var pagerScrollIndex = 0
    /**
     * Rebuilds one dot per banner from item_index and starts the first dot as selected, which
     * matches mBannerIndex being reset to 0 just before; the dot row is only visible when there
     * are two or more banners.
     */
    private fun initIndexView() {
        requireView().findViewById<LinearLayout>(R.id.llPoint).removeAllViews()
        points.clear()
        var count = bannerList.size
        if (count > 0) {
            // The inclusive range 0..count−1 inflates exactly count dots, one per banner.
            for (i in 0..count - 1) {
                val view: View =
                    LayoutInflater.from(this@HomeFragment.mActivity)
                        .inflate(R.layout.item_index, null, false)
                var imageView = view.findViewById<ImageView>(R.id.ivPoint)
                points.add(imageView)
                requireView().findViewById<LinearLayout>(R.id.llPoint).addView(view)
            }
            animateBannerPoint(points.get(0), true)
        }
        requireView().findViewById<LinearLayout>(R.id.llPoint).visibility =
            if (bannerList.size > 1) View.VISIBLE else View.GONE
    }


    /**
     * Same rebuild for the car pager, but the selected dot is curCarIndex rather than 0, so
     * curCarIndex must still be a valid index into the refilled carList.
     */
    private fun initCarIndexView() {
        requireView().findViewById<LinearLayout>(R.id.llCarIndex).removeAllViews()
        pointsCar.clear()
        var count = carList.size
        if (count > 0) {
            for (i in 0..count - 1) {
                val view: View =
                    LayoutInflater.from(this@HomeFragment.mActivity)
                        .inflate(R.layout.item_index2, null, false)
                var imageView = view.findViewById<ImageView>(R.id.ivPoint)
                pointsCar.add(imageView)
                requireView().findViewById<LinearLayout>(R.id.llCarIndex).addView(view)
            }
            animateCarPoint(pointsCar.get(curCarIndex), true)
        }
        requireView().findViewById<LinearLayout>(R.id.llCarIndex).visibility =
            if (carList.size > 1) View.VISIBLE else View.GONE
    }

    private var mBannerIndex = 0
    /**
     * Runs a 200 ms integer animation between 5 dp and 15 dp, growing when selecting and shrinking
     * when deselecting; each frame's value goes to BannerPointUpdateListener together with the
     * target dot.
     */
    fun animateBannerPoint(
        target: ImageView,
        isToogle: Boolean
    ) {
        val lineValueAnimator: ValueAnimator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(this@HomeFragment.mActivity, 5f) else DisplayUtil.dip2px(this@HomeFragment.mActivity, 15f),
            if (isToogle) DisplayUtil.dip2px(this@HomeFragment.mActivity, 15f) else DisplayUtil.dip2px(this@HomeFragment.mActivity, 5f)
        )
        lineValueAnimator.setDuration(200)
        lineValueAnimator.addUpdateListener(BannerPointUpdateListener(isToogle, target))
        lineValueAnimator.start()
    }

    /**
     * Same pattern as the banner dot, but between 4 dp and 6.5 dp and driven through
     * CarPointUpdateListener.
     */
    fun animateCarPoint(
        target: ImageView,
        isToogle: Boolean
    ) {
        val lineValueAnimator: ValueAnimator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(this@HomeFragment.mActivity, 4f) else DisplayUtil.dip2px(this@HomeFragment.mActivity, 6.5f),
            if (isToogle) DisplayUtil.dip2px(this@HomeFragment.mActivity, 6.5f) else DisplayUtil.dip2px(this@HomeFragment.mActivity, 4f)
        )
        lineValueAnimator.setDuration(200)
        lineValueAnimator.addUpdateListener(CarPointUpdateListener(isToogle, target))
        lineValueAnimator.start()
    }

    /**
     * Switching back to this tab resets the status bar to the transparent, non-dark style, the
     * same call initEveryOne makes at start.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.transparent))
        }
    }

    /**
     * Article taps open articleUrl in the in-app web page under a fixed title.
     */
    override fun onItemClick(position: Int, type: Int, t: ArticleListBean?) {
        starNexActivty(
            ViewDocActivity::class.java,
            "title",
            "资讯详情",
            "url",
            t?.articleUrl
        )
    }

    /**
     * More articles and bind car send guests to login first; the other buttons open native screens
     * or web pages whose URL carries the current token as a query value.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvMoreArticle -> {
                if (FunUtils.isLogin()) {
                    starNexActivty(ArticalListActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)
                }
            }
            R.id.tvBindCar -> {
                if (FunUtils.isLogin()) {
                    starNexActivty(AddCarActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)
                }
            }
            R.id.tvPay -> {
                starNexActivty(ConditionalPayActivity::class.java)
            }
            R.id.ivAdd -> {
                checkCameraPermission()
            }
            // The coordinates were saved as strings by onLocationChanged, hence the conversion
            // before passing them as extras.
            R.id.tvSearch -> {
                starNexActivty(
                    MapPoiActivity::class.java,
                    "lat",
                    FunUtils.getLatitude().toDouble(),
                    "lng",
                    FunUtils.getLongitude().toDouble()
                )
            }
            R.id.tvJoin, R.id.btn_joinMember -> {
                starNexActivty(
                    ViewDocActivity::class.java,
                    "title",
                    "会员",
                    "url",
                    "https://app-test.mobility.example/h5/#/Member?token=" + FunUtils.getToken(),
                    "showShare", false
                )
            }
            R.id.tvMonth -> {
                starNexActivty(OrderManagerActivity::class.java)
            }
            R.id.tvCharge -> {
                starNexActivty(
                    ViewDocActivity::class.java,
                    "title",
                    "违章查询",
                    "url",
                    "https://service.mobility.example/page/client/index.html#/Service/violationQuery?token=" + FunUtils.getToken(),
                    "showShare",false
                )
            }
            R.id.goCarGroup -> {
                starNexActivty(
                    ViewDocActivity::class.java,
                    "title",
                    "车位拼团",
                    "url",
                    "https://app-test.mobility.example/h5/#/Home?token=" + FunUtils.getToken(),
                    "showShare",false
                )
            }
            R.id.btn_dailySign -> {
                starNexActivty(
                    ViewDocActivity::class.java,
                    "title",
                    "每日签到",
                    "url",
                    "https://service.mobility.example/page/client/index.html#/Me/signIn?type=true&token=" + FunUtils.getToken(),
                    "showShare", false
                )
            }
        }
    }


    /**
     * Below API 23 the camera permission is granted at install, so scanning starts at once; from
     * API 23 the loop ANDs every listed permission, and request code 200 is the one
     * onRequestPermissionsResult checks.
     */
    fun checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA) //拍照权限
            //判断以上权限是否全部拥有，如果不拥有，则获取权限
            var granted = true
            for (permission in permissions) {
                granted = granted && ContextCompat.checkSelfPermission(mActivity, permission) ==
                        PackageManager.PERMISSION_GRANTED
            }
            if (!granted) { //如果没有权限，则获取权限
                ActivityCompat.requestPermissions(mActivity, permissions, 200)
            } else { //如果已经获取权限，直接跳转相机界面
                startScan()
            }
        } else {
            startScan()
        }
    }

    /**
     * Scanning starts only when every requested permission came back granted; a denial or an empty
     * result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 相机权限给了就开始扫码
        if (requestCode == 200 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startScan()
        }
    }

    /**
     * ZXing returns null for results that are not from its scan, and those go on to super. Scan
     * text is read as QrcodeContentBean JSON: type 1 binds a code through the presenter, type 2
     * opens its content as a page, and when parsing yields null, raw text containing "http" or
     * ending in ".html" opens directly.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val result: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            result.let {

                //扫码结果
                if (it.contents != null) {
                    LogUtils.e("Coupon", it.contents)
                    var bean = GsonUtils.fromJson<QrcodeContentBean>(
                        result.contents,
                        QrcodeContentBean::class.java
                    )
                    if (bean?.type == 1)
                        requestQrCode(bean!!)
                    else if (bean?.type == 2) {
                        // token 和手机号只填进自家服务器的网页
                        val own = Uri.parse(bean!!.content).host.equals(Uri.parse(BuildConfig.SERVER_URL).host, true)
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title",
                            "",
                            "url",
                            if (!own) bean!!.content else bean!!.content.replace(
                                "{token}",
                                FunUtils.getToken()
                            ).replace("{phone}", FunUtils.getPhoneNum()),
                            "showShare", false
                        )
                    }
                    if (bean == null) {
                        if (it.contents.contains("http") || it.contents.endsWith(".html")) {
                            starNexActivty(
                                ViewDocActivity::class.java,
                                "title",
                                "",
                                "url",
                                result.contents,
                                "showShare", false
                            )
                        }
                    }
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)

        }
    }

    /**
     * Splits the content once at "?" and parses the query into a map, keeping only the text before
     * any second "=". For example "path?id=5&k=x&m" gives {id=5, k=x}, with m dropped for lacking
     * "=". With no "?" the query is empty and so is the map. A fixed base address is then stripped
     * so the presenter receives the relative path.
     */
    private fun requestQrCode(content: QrcodeContentBean) {
        val urlParts = content.content.split("?")

        var map = HashMap<String, String>()
        urlParts.getOrElse(1) { "" }.split("&").forEach {
            val pair = it.split("=")
            if (pair.size > 1) {
                map.put(pair[0], pair[1])
            }
        }
        var url = urlParts[0].replace("http://www.cityhub.example:8018/", "")
        mPresenter.setBindCode(url, map)

    }

    /**
     * Handler messages call requireView, which throws once the fragment has no view, so every
     * pending message is dropped here together with stopping location.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient?.stopLocation()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Check coupon opens the coupon list only for type 1 results; go park opens conditional pay;
     * every button dismisses the dialog.
     */
    private fun showCouponDialog(bindQrCodeBean: BindQrCodeBean) {
        val dialog = ScanCouponDialog(this@HomeFragment.context)
        dialog.setData(bindQrCodeBean)
            .setOnClickBottomListener_2(object : ScanCouponDialog.OnClickBottomListener {
                override fun onCheckCouponClick() {
                    // 优惠券
                    if (bindQrCodeBean.type == 1) {
                        starNexActivty(CouponActivity::class.java)
                    }
                    dialog.dismiss()
                }

                override fun onGoParkClick() {
                    // 去停车
                    starNexActivty(ConditionalPayActivity::class.java)
                    dialog.dismiss()
                }

                override fun onDeleteClick() {
                    dialog.dismiss()
                }
            }).show()

    }


    /**
     * A car added elsewhere, or getCouponSucc posting the same event, reloads the car order list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: EventAddCar?) {
        mPresenter.getHomePartOrderList(false)
    }

    /**
     * Logging in reloads the car order list, which depends on the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: EventLogin?) {
        mPresenter.getHomePartOrderList(false)
    }

    /**
     * errorCode 0 is AMap's success code. A district containing "市" is used in place of the city,
     * and the suffix "市" is stripped from whichever is chosen before display, storage and
     * reporting. The city is not written to preferences here; reportSucc does that only after the
     * server accepts it.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        locationClient?.stopLocation()
        if (location != null && location.errorCode == 0) {
            var city = if (location.district.contains("市")) location.district else location.city
            requireView().findViewById<TextView>(R.id.tvCity).setText(
                city.replace(
                    "市",
                    ""
                )
            )
            MyApplication.instances.curCity = city.replace(
                "市",
                ""
            )
            mPresenter.reportCity(city.replace("市", ""))
            FunUtils.saveLongitude(location.longitude.toString())
            FunUtils.saveLatitude(location.latitude.toString())

        } else {
            shortToast("定位失败")
            requireView().findViewById<TextView>(R.id.tvCity).setText("")
            PreferenceUtil.saveString("city", "")
            MyApplication.instances.curCity = ""
            mPresenter.reportCity("")
        }

    }

    /**
     * The broadcast actions handled in onReceive below.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf(
            "ACTION_CHANGE_CITY",
            "ACTION_REPORT_CITY",
            "ACTION_PAY_SUCC"
        )
    }

    /**
     * ACTION_CHANGE_CITY re-reports curCity. ACTION_REPORT_CITY, sent by reportSucc, shows the
     * city, posts an EventAdvice, and starts autoRefresh, which reaches refresh through the
     * refresh listener. ACTION_PAY_SUCC reloads the car orders.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action) {
            "ACTION_CHANGE_CITY" -> {
                var city = MyApplication.instances.curCity
                mPresenter.reportCity(city)
            }
            "ACTION_REPORT_CITY" -> {
                var city = MyApplication.instances.curCity
                requireView().findViewById<TextView>(R.id.tvCity).setText(
                    city
                )
                EventBus.getDefault().post(EventAdvice(""))
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .autoRefresh()
            }
            "ACTION_PAY_SUCC" -> {
                mPresenter.getHomePartOrderList(false)
            }
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment; every
     * message code is one of the timed or deferred actions below.
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Advances the top banner by one page, clears duplicate queued copies, then posts
                // itself again, so a single send keeps the banner rotating every 3 s until onPause
                // or onDestroy removes it.
                0 -> {
                    requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(
                        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem.plus(
                            1
                        )
                    )
                    this.removeMessages(0)
                    sendEmptyMessageDelayed(msg.what, 3000)
                }
                1 -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .autoRefresh()
                }
                // Same self-repeating 3 s loop for the vertical banner.
                2 -> {
                    requireView().findViewById<VerticalScorllViewPager>(R.id.verticalViewPager)
                        .setCurrentItem(
                            requireView().findViewById<VerticalScorllViewPager>(R.id.verticalViewPager).currentItem.plus(
                                1
                            )
                        )
                    this.removeMessages(2)
                    sendEmptyMessageDelayed(msg.what, 3000)
                }
                // After the last car it jumps back to page 0, otherwise it moves one page ahead;
                // it repeats every 6 s.
                3 -> {
                    if (curCarIndex == carList.size.minus(1)) {
                        requireView().findViewById<ViewPager>(R.id.viewpagerCar)
                            .setCurrentItem(0)
                    } else {
                        requireView().findViewById<ViewPager>(R.id.viewpagerCar).setCurrentItem(
                            requireView().findViewById<ViewPager>(R.id.viewpagerCar).currentItem.plus(
                                1
                            )
                        )
                    }
                    this.removeMessages(3)
                    sendEmptyMessageDelayed(msg.what, 6000)
                }
                // Deferred reload of the car order list.
                11 -> {
                    mPresenter.getHomePartOrderList(false)
                }
            }
        }
    }

    /**
     * Receives every presenter result; each override calls the base HomeViewAdapter first and then
     * updates this fragment's lists and views.
     */
    private var viewadapter: HomeViewAdapter = object : HomeViewAdapter() {
        override fun showLoading(s: String?) {
            super.showLoading(s)
            changeLoad(s)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(msg: String?) {
            super.httpError(msg)
            this@HomeFragment.shortToast(msg)
        }

        // Replaces carList and resets the pager to the first car when there are cars; show
        // receives true when the list is empty. The dots are rebuilt afterwards and the loading
        // indicator is dismissed.
        override fun getCarListSucc(showCarList: List<HomePartOrderBean>?, needArticle: Boolean) {
            carList.clear()
            if (showCarList.isNullOrEmpty()) {
                carPagerAdapter?.notifyDataSetChanged()
            } else {
                carList.addAll(showCarList ?: ArrayList())
                carPagerAdapter?.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.viewpagerCar).setCurrentItem(0)
            }
            requireView().findViewById<Group>(R.id.groupCar).show(showCarList.isNullOrEmpty())
            initCarIndexView()
            dismissLoading()
        }

        override fun getBannerListSucc(bannerList: List<BannerListBean>?) {
            super.getBannerListSucc(bannerList)
            this@HomeFragment.bannerList.clear()
            mPresenter.getHomePartOrderList(true)
            if (bannerList.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.layout_service).visibility = View.GONE
                val layoutParams = requireView().findViewById<View>(R.id.topView).layoutParams
                layoutParams.height = BaseFragment.getStatusBarHeight(mActivity) + titleHeight
                requireView().findViewById<View>(R.id.topView).layoutParams = layoutParams
                requireView().findViewById<View>(R.id.topView).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate()
                    .alpha = 0
                requireView().findViewById<LinearLayout>(R.id.llPoint).visibility
                bannerAdapter?.notifyDataSetChanged()
                requireView().findViewById<LinearLayout>(R.id.llPoint).removeAllViews()
                requireView().findViewById<Group>(R.id.group_banner).visibility =
                    View.GONE
            } else {
                // Fills the list, resets to the first banner and restarts the 3 s auto-advance
                // before rebuilding the dots. The first banner's color must be a string
                // Color.parseColor accepts, such as "#RRGGBB", or it throws
                // IllegalArgumentException.
                this@HomeFragment.bannerList.addAll(bannerList ?: ArrayList())
                requireView().findViewById<Group>(R.id.group_banner).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.topView).visibility = View.GONE
                mBannerIndex = 0
                requireView().findViewById<ConstraintLayout>(R.id.clTop).background.mutate()
                    .alpha = mAlpha
                bannerAdapter?.notifyDataSetChanged()
                mHandler.removeMessages(0)
                mHandler.sendEmptyMessageDelayed(0, 3000)
                initIndexView()
                setImmersiveStatusBar(
                    false,
                    Color.parseColor(this@HomeFragment.bannerList[mBannerIndex].color)
                )

            }
        }

        /**
         * 获取垂直轮播
         *
         * @param bannerList
         */
        override fun getVerticalBannerSucc(bannerList: List<VerticalBannerListBean>?) {
            // A null result keeps the previous items. Otherwise the list is replaced and
            // auto-scroll runs only with two or more items; both views are shown only when the
            // result is non-empty.
            super.getVerticalBannerSucc(bannerList)
            if (bannerList != null) {
                verticalBannerList.clear()
                verticalBannerList.addAll(bannerList)
                verticalBannerAdapter?.notifyDataSetChanged()
                mHandler.removeMessages(2)
                if (bannerList.size > 1) {
                    mHandler.sendEmptyMessageDelayed(2, 3000)
                }
            }
            requireView().findViewById<View>(R.id.view1)
                .show(!bannerList.isNullOrEmpty())
            requireView().findViewById<VerticalScorllViewPager>(R.id.verticalViewPager)
                .show(!bannerList.isNullOrEmpty())
        }


        /**
         * 上报城市结果
         */
        override fun reportSucc() {
            // The city is saved before the broadcast, so the ACTION_REPORT_CITY handler and later
            // starts see the accepted value.
            super.reportSucc()
            PreferenceUtil.saveString("city", MyApplication.instances.curCity)
            this@HomeFragment.mActivity.sendBroadcast(Intent("ACTION_REPORT_CITY"))
        }

        // Only the first three articles of each result are kept; for example, a page of 10 adds
        // items 0 to 2. The more and guide labels are hidden whenever the result is null or empty.
        override fun getArticalListSucc(datas: List<ArticleListBean>?) {
            super.getArticalListSucc(datas)
            if (clean) {
                mList.clear()
            }
            if (datas.isNullOrEmpty()) {
            } else {
                if (datas!!.size > 3)
                    mList.addAll(datas!!.subList(0, 3))
                else mList.addAll(datas!!)
            }
            requireView().findViewById<TextView>(R.id.tvMoreArticle).visibility =
                if (datas.isNullOrEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMoreGuide).visibility =
                if (datas.isNullOrEmpty()) View.GONE else View.VISIBLE


            adapter?.notifyDataSetChanged()
        }

        // Posting EventAddCar loops back to onMessageEvent(EventAddCar), which reloads the car
        // order list.
        override fun getCouponSucc() {
            super.getCouponSucc()
            EventBus.getDefault().post(EventAddCar(""))


        }

        override fun getCouponFails() {
            super.getCouponFails()

        }

        // Type "1" feeds ServiceModule and shows the service layout; type "6" feeds the top grid.
        // An empty "1" only hides the layout and keeps the module's old list, while an empty "6"
        // also clears serviceList; any other type string is ignored.
        override fun getServiceListSucc(result: List<ServiceListBean>?, type: String) {
            super.getServiceListSucc(result, type)
            if (type == "1" && !result.isNullOrEmpty()) {
                serviceModule?.serviceList?.clear()
                serviceModule?.serviceList?.addAll(result)
                serviceModule?.setData()
                requireView().findViewById<View>(R.id.layout_service).visibility = View.VISIBLE
            } else if (type == "6" && !result.isNullOrEmpty()) {
                this@HomeFragment.serviceList.clear()
                this@HomeFragment.serviceList.addAll(result!!)
                serviceAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.top_service).visibility =
                    View.VISIBLE
            } else if (type == "1" && result.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.layout_service).visibility = View.GONE
            } else if (type == "6" && result.isNullOrEmpty()) {
                this@HomeFragment.serviceList.clear()
                requireView().findViewById<RecyclerView>(R.id.top_service).visibility =
                    View.GONE
            }
        }

        // A bound QR code shows the coupon dialog, whose buttons depend on the result's type.
        override fun getBindCodeSuccess(result: BindQrCodeBean) {
            super.getBindCodeSuccess(result)
            showCouponDialog(result)
        }

        // Opens the link returned for a getLinkData request in the in-app web page.
        override fun getLinkData(datas: LinkData) {
            super.getLinkData(datas)
            starNexActivty(
                ViewDocActivity::class.java,
                "title",
                "",
                "url",
                datas.link
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventRefreshMessageNum(event: EventMessageNum?) {

    }

    /**
     * Lets other components ask for a link; the answer comes back through viewadapter.getLinkData.
     */
    public fun getLinkData(url: String, phone: String) {
        mPresenter.getLinkData(url, phone)
    }

    /**
     * Only the vertical banner is reloaded for this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: EventHomeRefresh?) {
        mPresenter.getVerticalBanner(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }

    /**
     * disNum −1 always shows the dialog and a positive disNum shows it; 0 or any other negative
     * value returns without showing. Tapping the image opens clickUrl like a banner, counts the
     * click and dismisses; closing only dismisses, so no click is counted.
     */
    private fun showPushDialog(bean: HomeDialogBean) {
        if (bean.disNum <= 0 && bean.disNum != -1) return

        val dialog = PushDialog(this@HomeFragment.context)
        bean.imageUrl?.let {
            dialog.setImgBg(it)
        }
        dialog.setOnClickBottomListener_2(object : PushDialog.OnClickBottomListener {
            override fun onCheckCouponClick() {
                if(bean.disType == 2){
                    starNexActivty(
                        ViewDocActivity::class.java,
                        "title",
                        "活动",
                        "url",
                        bean.clickUrl
                    )
                }else{
                    bean.clickUrl?.let { clickUrl ->
                        context?.let { redirectClickPage(it, clickUrl) }
                    }
                }


                clickHomeDialog(bean.id)
                dialog.dismiss()
            }

            override fun onDeleteClick() {
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Posts the dialog id so the server can count the tap; the success callback only defers to
     * BusinessCallback.
     */
    private fun clickHomeDialog(id: Int) {
        EasyHttp.post(this).api(
            HomeDialogNumApi()
            .setId(id)
        ).request(object : BusinessCallback<HttpData<Boolean>>(this@HomeFragment.mActivity) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
            }
        })
    }

    /**
     * Sends curCity, or an empty string when it is null or empty; any non-null data is cast to
     * HomeDialogBean and goes through the disNum check in showPushDialog.
     */
    private fun showPushData() {
        val city = MyApplication.instances.curCity
        EasyHttp.get(this)
            .api(
                ShowHomeDialogApi()
                .setCity(if (city.isNullOrEmpty()) "" else city)
            )
            .request(object : BusinessCallback<HttpData<HomeDialogBean>>(this@HomeFragment.mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    data.data?.let { showPushDialog(it as HomeDialogBean) }
                }
            })
    }

    /**
     * Set on the first pause and never cleared, so every later resume restarts the timers.
     */
    private var isPause =false
    override fun onPause() {
        super.onPause()
        // Stops banner and vertical auto-advance while the screen is not visible.
        mHandler.removeMessages(0)
        mHandler.removeMessages(2)
        isPause =true
    }

    /**
     * After a pause, both rotation messages are posted again 3 s later; duplicate queued copies
     * collapse because each message removes its own code before posting itself again.
     */
    override fun onResume() {
        super.onResume()
        if (isPause) {
            mHandler.sendEmptyMessageDelayed(0, 3000)
            mHandler.sendEmptyMessageDelayed(2, 3000)
        }
    }
}
