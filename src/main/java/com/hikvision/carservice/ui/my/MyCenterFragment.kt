/*
 * Drives the personal-center screen. On setup it builds the menu list, wires taps on the header
 * and counters, and, while a login exists, fetches the user profile and a banner advertisement
 * over HTTP. The profile is kept in userInfo, copied to the application singleton, saved as driver
 * id and phone, and drawn into the header and the wallet, coupon, car, monthly-card and points
 * values. Pull-to-refresh and EventBus events (car added, login, password set, activity refresh)
 * re-run the same fetches, and a feedback-count event rebuilds the menu adapter. Most account
 * entries send a logged-out user to LoginActivity instead, and a banner tap opens its target and
 * then reports the click.
 */
package com.hikvision.carservice.ui.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.EventFeedBackMessageNum
import com.hikvision.carservice.ui.EventMessageNum
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.home.MessageActivity
import com.hikvision.carservice.ui.my.adapter.ListItemAdapter
import com.hikvision.carservice.ui.my.api.GetAdvertisingApi
import com.hikvision.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.hikvision.carservice.ui.my.api.MyAdviceClickNumApi
import com.hikvision.carservice.ui.my.car.MyCarActivity
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.event.EventAdvice
import com.hikvision.carservice.ui.my.event.EventLogin
import com.hikvision.carservice.ui.my.event.EventSetPsw
import com.hikvision.carservice.ui.my.favorate.MyCollectActivity
import com.hikvision.carservice.ui.my.feedback.FeedbackRecordsActivity
import com.hikvision.carservice.ui.my.integral.IntegralActivity
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.ui.my.model.RecycleItemBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptActivity
import com.hikvision.carservice.ui.my.setting.MyInfoActivity
import com.hikvision.carservice.ui.my.setting.SettingActivity
import com.hikvision.carservice.ui.my.wallet.WalletActivity
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.GlideUtil
import com.hikvision.carservice.widget.SelfContentIconLayout
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCenterFragment : BaseFragment<EmptyPresenter, BaseModel>(), View.OnClickListener {

    /**
     * Unread-feedback count as text, set only by onEventRefreshFeedbackMessageNum and read by
     * generateRecyclerDatas; "" or "0" gives the feedback row a false last flag, and any other
     * text gives true.
     */
    private var feedbackMessage = ""
    /**
     * Read only by the my_msg branch of generateRecyclerDatas, with the same rule: "" or "0" means
     * a false flag.
     */
    private var appMessage = ""
    /**
     * Last profile received. It starts as an empty bean, so until the first successful fetch a
     * logged-in tap on the header finds no nickname and onClick opens nothing.
     */
    private var userInfo: UserInfoBean = UserInfoBean()

    /**
     * Every step below looks up views through requireView, so this must run only after the
     * fragment's view exists.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        // The list and listeners are set up before the two requests, whose callbacks write into
        // views found by id; both requests return at once while logged out.
        initRecycler()
        initClickListener()
        getUserInfo()
        getAdvice()
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.apply {
            // A pull re-runs both fetches. Only getUserInfo ends the refresh animation (true on
            // success, false on failure, at once when logged out); getAdvice never ends it.
            setOnRefreshListener {
                getUserInfo()
                getAdvice()
            }
        }
        // Load-more is turned off, so the layout only offers the pull-down gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
    }

    private fun initClickListener() {
        // These views report taps to onClick, which has branches for sign_in_iv, header_iv,
        // tvLogin and name_tv only; a tap on header_layout matches no branch.
        requireView().findViewById<ConstraintLayout>(R.id.header_layout)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.header_iv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvLogin)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.name_tv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sign_in_iv)?.setOnClickListener(this)


        //我的钱包
        requireView().findViewById<SelfContentIconLayout>(R.id.tvWallet)?.apply {
            // Subscribing sets the view's click listener. The wallet entry has no login check, and
            // it sends an analytics event with tag "0" before opening WalletActivity.
            this.clicks()
                .subscribe {
                    MobclickAgent.onEvent(mActivity,"main_my_menu", mutableMapOf<String, String>().also {
                        it["main_my_menu_tag"] = "0"
                    })
                    starNexActivty(WalletActivity::class.java)
                    MobclickAgent.onEvent(this@MyCenterFragment.context, "点击钱包")
                }
        }
        // The wallet amount text behaves like the wallet icon: same analytics events and the same
        // target.
        requireView().findViewById<TextView>(R.id.tvWalletValue)?.apply {
            this.clicks()
                .subscribe {
                    MobclickAgent.onEvent(mActivity,"main_my_menu", mutableMapOf<String, String>().also {
                        it["main_my_menu_tag"] = "0"
                    })
                    starNexActivty(WalletActivity::class.java)
                    MobclickAgent.onEvent(this@MyCenterFragment.context, "点击钱包")
                }
        }

        //我的积分
        requireView().findViewById<TextView>(R.id.tvIntegralValue)?.apply {
            this.clicks()
                    .subscribe {
                        // Login is checked at tap time, not at setup, so a later login or logout
                        // changes the target without any rebinding.
                        if (FunUtils.isLogin()) {
                            starNexActivty(IntegralActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }
        requireView().findViewById<TextView>(R.id.tvIntegralValue)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(IntegralActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }
        //我的车辆
        requireView().findViewById<SelfContentIconLayout>(R.id.tvCar)?.apply {
            // The car icon and its count text share one rule: MyCarActivity when logged in,
            // LoginActivity otherwise. The month-card and coupon pairs below follow the same
            // pattern.
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(MyCarActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }
        requireView().findViewById<TextView>(R.id.tvCarValue)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(MyCarActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }

        //我的月卡
        requireView().findViewById<SelfContentIconLayout>(R.id.tvMonthCard)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(MyMonthCardActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }
        requireView().findViewById<TextView>(R.id.tvMonthCardValue)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(MyMonthCardActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }

        //我的优惠券
        requireView().findViewById<SelfContentIconLayout>(R.id.tvCoupon)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(CouponActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }
        requireView().findViewById<TextView>(R.id.tvCouponValue)?.apply {
            this.clicks()
                    .subscribe {
                        if (FunUtils.isLogin()) {
                            starNexActivty(CouponActivity::class.java)
                        } else {
                            starNexActivty(LoginActivity::class.java)
                        }
                    }
        }

        //每日签到
        requireView().findViewById<TextView>(R.id.sign_tv)?.apply {
            this.clicks()
                    .subscribe {
                        // The sign-in page opens in ViewDocActivity with the current token read at
                        // tap time and appended to the URL. Sharing is turned off, and no login
                        // check is made here.
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title" to "每日签到",
                            "url" to "https://service.example/page/client/index.html#/Me/signIn?type=true&token=${FunUtils.getToken()}",
                            "showShare" to false
                        )
                    }
        }
    }


    private fun initRecycler() {
        // This also runs on every feedback-count event. Each call makes a new adapter from a
        // freshly generated list and sets a new layout manager, replacing the old ones.
        val recyclerview: RecyclerView = requireView().findViewById(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
        recyclerview.adapter = ListItemAdapter(generateRecyclerDatas(), object : IOnItemClick<RecycleItemBean> {
            override fun onItemClick(position: Int, id: Int, data: RecycleItemBean) {
                // Every row tap, whatever its description, goes to login first when no login
                // exists.
                if (!FunUtils.isLogin()) {
                    starNexActivty(LoginActivity::class.java)
                    return
                }
                // Rows are dispatched by their label text compared with localized strings, so the
                // description is the key. A row whose text matches no branch does nothing.
                when (data.description) {
                    getString(R.string.mall_order_manage) -> {
                    }//商城预留
                    getString(R.string.order_manage) -> starNexActivty(OrderManagerActivity::class.java)
                    getString(R.string.receipt) -> starNexActivty(ReceiptActivity::class.java)
                    getString(R.string.setting) -> starNexActivty(SettingActivity::class.java)
                    getString(R.string.my_favorite) -> starNexActivty(MyCollectActivity::class.java)
                    getString(R.string.feedback) -> starNexActivty(FeedbackRecordsActivity::class.java)
                    getString(R.string.my_msg) -> starNexActivty(MessageActivity::class.java)
                }
            }
        })

    }


    private fun getUserInfo() {
        // No request is made when logged out, so the header and counters keep their previous
        // values; a pull-to-refresh is ended at once.
        if (!FunUtils.isLogin()){
            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
            return
        }
        EasyHttp.get(this)
                .api(GetUserInfoWithTokenApi())
                .request(object : BusinessCallback<HttpData<UserInfoBean>>(mActivity) {
                    override fun onBusinessSucceed(httpData: HttpData<*>) {
                        EasyLog.json(httpData.data.toString())
                        // The bean is stored in the field and the application singleton before the
                        // views are drawn, so onClick and other screens read the same object.
                        userInfo = httpData.data as UserInfoBean
                        MyApplication.getInstances().userInfoBean = userInfo
                        updateUserInfoView(httpData.data as UserInfoBean)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            ?.finishRefresh(true)
                        // Driver id and phone are saved only on success, after the refresh has
                        // already been ended.
                        FunUtils.saveDriverId(userInfo.driverId)
                        FunUtils.savePhoneNum(userInfo.phone)
                    }

                    override fun onBusinessFailed(httpData: HttpData<*>) {
                        super.onBusinessFailed(httpData)
                        // On failure the refresh is ended as unsuccessful, and the header and
                        // counters keep their earlier values.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            ?.finishRefresh(false)
                    }
                })
    }

    private fun updateUserInfoView(userInfoBean: UserInfoBean) {
        //头像
        if (userInfoBean.image != null && userInfoBean.image.isNotEmpty()) {
            // The avatar is replaced only when an image URL is present and non-empty; otherwise
            // header_iv keeps what it already shows.
            Glide.with(this.mActivity)
                    .load(userInfoBean.image)
                    .circleCrop()
                    .into(requireView().findViewById(R.id.header_iv))
        }

        if (userInfoBean.nickName != null && userInfoBean.nickName.isNotEmpty()) {
            // With a nickname the name is shown, the login prompt becomes INVISIBLE (it keeps its
            // space), and rank and sign-in are GONE. There is no else, so a later empty nickname
            // leaves them as they are.
            requireView().findViewById<TextView>(R.id.name_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.name_tv).text = userInfoBean.nickName
            requireView().findViewById<TextView>(R.id.tvLogin).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.rank_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sign_tv).visibility = View.GONE
        }

        //钱包
        val money = userInfoBean.wallet.toFloat() / 100
        // wallet is in hundredths and divided by 100 with two fixed decimals: 12345 shows "¥
        // 123.45", 5 shows "¥ 0.05", 0 shows "¥ 0.00".
        requireView().findViewById<TextView>(R.id.tvWalletValue).text = "¥ ${DecimalFormat("0.00").format(money)}"
        //优惠券
        if (userInfoBean.coupon != null){
            // Each counter is written only when non-null; a null value leaves the previous text on
            // screen.
            requireView().findViewById<TextView>(R.id.tvCouponValue).text = userInfoBean.coupon.toString()
        }

        //我的车辆
        if (userInfoBean.carNum != null){
            requireView().findViewById<TextView>(R.id.tvCarValue).text = userInfoBean.carNum.toString()
        }

        //我的月卡
        if (userInfoBean.monthlyCard != null){
            requireView().findViewById<TextView>(R.id.tvMonthCardValue).text = userInfoBean.monthlyCard.toString()
        }

        //我的积分
        if (userInfoBean.point != null){
            requireView().findViewById<TextView>(R.id.tvIntegralValue).text = userInfoBean.point.toString()
        }
    }

    /**
     * 添加车辆后，更新个人资料显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar?) {
        // Handlers run on the main thread. Each one refetches the profile, and that request is
        // skipped while logged out.
        getUserInfo()

    }

    /**
     * 用户登陆成功，更新个人资料显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin?) {
        getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSetPsw?) {
        getUserInfo()
    }
    /**
     * 活动刷新，更新个人资料显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyAdviceEvent(event: EventAdvice?) {
        // An activity refresh reloads both the profile and the banner.
        getUserInfo()
        getAdvice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshMessageNum(event: EventMessageNum){

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshFeedbackMessageNum(event: EventFeedBackMessageNum?) {
        // The count becomes text: 3 gives "3", so the feedback row's flag is true; 0 gives "0", so
        // it is false. A null event gives "null", which also counts as non-zero.
        feedbackMessage = event?.messageNum.toString()
        // The list bakes in the flags when it is built, so the adapter is rebuilt to pick up the
        // new count.
        initRecycler()
    }

    private fun generateRecyclerDatas(): ArrayList<RecycleItemBean> {

        // Icons and labels are paired by index, so the two arrays must stay in the same order and
        // length.
        val items = arrayOf(R.mipmap.order_manage,
                R.mipmap.receipt,R.mipmap.my_fav, R.mipmap.feedback,
                R.mipmap.setting)

        val descriptions = arrayOf(getString(R.string.order_manage),
                getString(R.string.receipt),
                getString(R.string.my_favorite),
                getString(R.string.feedback),getString(R.string.setting)
        )
        val list = ArrayList<RecycleItemBean>()
        // The range 0..4 covers exactly the five entries of both arrays; adding an entry means
        // widening it.
        for (index in 0..4) {
            if (descriptions[index] == getString(R.string.my_msg)) {
                val jumpEnable = appMessage == "" || appMessage == "0"
                list.add(
                        RecycleItemBean(
                                items[index],
                                descriptions[index],
                                0,
                               !jumpEnable
                        )
                )
            } else if (descriptions[index] == getString(R.string.feedback)) {
                // The flag is the negation: "" or "0" give false, "5" gives true.
                val jumpEnable = feedbackMessage == "" || feedbackMessage == "0"
                list.add(
                        RecycleItemBean(
                                items[index],
                                descriptions[index],
                                0,
                                !jumpEnable
                        )
                )
            } else {
                // Every other row gets third argument 0 and a false flag; the separators below use
                // 1 as the third argument.
                list.add(
                        RecycleItemBean(
                                items[index],
                                descriptions[index],
                                0, false
                        )
                )
            }
        }
        // 分隔行
        list.add(2, RecycleItemBean(0, "", 1))
        // Indices count after the first insert. The five rows [order, receipt, fav, feedback,
        // setting] become [order, receipt, sep, fav, feedback, setting], and inserting at 5 gives
        // seven rows with the second separator just before setting.
        list.add(5, RecycleItemBean(0, "", 1))
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_center
    }

    override fun bindViewAndModel() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the transparent immersive status bar set in
        // initEveryOne is applied again.
        if (!hidden) {
            setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        }
    }

    /**
     * sign_in_iv opens IntegralActivity with no login check. The avatar, login text and name open
     * login when logged out, and MyInfoActivity with userInfo when logged in with a nickname;
     * logged in without a nickname they do nothing.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == com.hikvision.park.wafangdian.R.id.sign_in_iv -> {
                starNexActivty(IntegralActivity::class.java)
            }
            v?.id == com.hikvision.park.wafangdian.R.id.header_iv || v?.id == com.hikvision.park.wafangdian.R.id.tvLogin || v?.id == com.hikvision.park.wafangdian.R.id.name_tv -> {
                if (!FunUtils.isLogin()) {
                    starNexActivty(LoginActivity::class.java)
                } else if (userInfo.nickName != null && userInfo.nickName.isNotEmpty()) {
                    starNexActivty(MyInfoActivity::class.java, "userInfo" to userInfo)
                }
            }
        }
    }




    private fun getAdvice() {
        // A logged-out user gets no request, and ivAd keeps its current visibility and click
        // handler.
        if (!FunUtils.isLogin()){
            return
        }
        EasyHttp.get(this)
                .api(GetAdvertisingApi()
                        .setClient("app")
                        .setPosition("user"))
                .request(object : BusinessCallback<HttpListData<AdviceBean>>(mActivity) {

                    override fun onBusinessListSucceed(httpListData: HttpListData<*>) {
                        // An empty result hides the banner; otherwise only the first item is shown
                        // and used.
                        if (httpListData.items.isEmpty()) {
                            requireView().findViewById<ImageView>(R.id.ivAd).visibility = View.GONE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivAd).visibility = View.VISIBLE
                            val datas = httpListData.items as ArrayList<AdviceBean>
                            // The image is loaded with rounded corners of 8 (unit as GlideUtil
                            // defines it).
                            GlideUtil.LoadCornersImage(mActivity, datas[0].image,requireView().findViewById(R.id.ivAd), 8)
                            // Each successful load sets a new listener that captures this
                            // response's list, so a tap always uses the latest first item.
                            requireView().findViewById<ImageView>(R.id.ivAd).setOnClickListener {
                                // disType 2 opens clickUrl in ViewDocActivity. Any other type goes
                                // through redirectClickPage, but only when clickUrl is non-null
                                // and the fragment still has a context. In every case the item's
                                // id is then reported through clickHomeDialog.
                                if (datas[0].disType == 2) {
                                    starNexActivty(ViewDocActivity::class.java, "title" to "活动", "url" to datas[0].clickUrl)
                                }
                                else {
                                    datas[0].clickUrl?.let { url -> context?.let { ctx -> redirectClickPage(ctx, url, null, null) } }
                                }
                                //记录广告点击
                                clickHomeDialog(datas[0].id)
                            }
                        }
                    }

                    // A failed load leaves the banner's visibility and click handler as they were.
                    override fun onBusinessListFailed(httpListData: HttpListData<*>) {
                        super.onBusinessListFailed(httpListData)
                    }
                })
    }

    /**
     * Posts the clicked advertisement's id. Nothing in this file reads the Boolean result, beyond
     * what the base callback does.
     */
    internal fun clickHomeDialog(id: Int) {
        EasyHttp.post(this)
                .api(MyAdviceClickNumApi().setId(id))
                .request(object : BusinessCallback<HttpData<Boolean>>(mActivity) {
                    override fun onBusinessSucceed(httpData: HttpData<*>) {
                        super.onBusinessSucceed(httpData)
                    }
                })
    }


}
