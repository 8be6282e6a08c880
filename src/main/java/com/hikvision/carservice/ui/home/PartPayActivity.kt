/*
 * Shows a parking order's charges and lets the user pay the remaining balance by Alipay, WeChat,
 * wallet, or with no payment when nothing is owed. initEveryOne asks the presenter for order
 * details, and the viewadapter callbacks fill the screen through showData. Paying runs goPay, then
 * moneyPay, which picks a channel from payWay (set by the popup's onSelect). Prepay data from the
 * presenter goes to payByWx or payForAli, and results come back as handler message 2 or as
 * ACTION_PAY_SUCC/FAIL broadcasts. A success leads to checkOrderState(biillNo); each failed check
 * posts handler message 0 after 2 s, until retryCount runs out and the order is reloaded. The
 * coupon picker returns through onActivityResult, which reloads the details with or without a
 * coupon code.
 */
package com.hikvision.carservice.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.baselib.bean.WxOrderBean
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ChooseCouponBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.AppealyHttp
import com.hikvision.carservice.ui.ext.colorSpan
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.isAppealHttp1
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.ext.showInvisible
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.ext.textSizeSpan
import com.hikvision.carservice.ui.my.api.GetAdvertisingApi
import com.hikvision.carservice.ui.my.api.MyAdviceClickNumApi
import com.hikvision.carservice.ui.my.event.EventHomeRefresh
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hikvision.carservice.widget.WalletDialog as CallPhoneDialog
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.DecimalFormat
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_part_pay.*
import org.greenrobot.eventbus.EventBus

/**
 * 缴费页面
 */
class PartPayActivity : BaseActivity<OrderPresenter, BaseModel>(),
    View.OnClickListener, OrderBottomPopWindow.OnPlatformSelectListener {
    /**
     * Flipped on each tap of billAmount to show or hide the fee rule text.
     */
    private var isShowRule: Boolean = false
    /**
     * Set from the intent's "bean" extra and again by every showData call; the payment and coupon
     * paths read its ids with !!, so they need it loaded first.
     */
    var orderBean: HomePartOrderBean? = null
        private set
    /**
     * Selected channel: 0 is Alipay and the default, 1 is WeChat, and any other value means
     * wallet; only onSelect changes it.
     */
    private var payWay: Int = 0
    private var popupWindow: OrderBottomPopWindow? = null
     /**
      * Wallet balance from getMoneySucc; moneyPay compares it directly with leftMoney, so it is
      * taken in the same unit.
      */
     var userMoney: Int = 0
    /**
     * Bill number of the latest payment attempt; every checkOrderState call uses it, including the
     * one made from the success broadcast.
     */
    var biillNo: String = ""
    /**
     * Polls left for confirming a payment; moneyPay and the zero-amount callback put it back to 5
     * before a new attempt.
     */
    private var retryCount = 5
    /**
     * Copied from the order's supportPayment in showData; goPay does nothing while it is false.
     */
    private var isCanPay: Boolean = true//是否可付款

    override fun getLayoutId(): Int {
        return R.layout.activity_part_pay
    }

    /**
     * Created while the activity is built, so it runs on the main thread; this lets the Alipay
     * worker thread hand its result over for UI work.
     */
    var mHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 ->//延迟2秒调取确认接口
                {
                    // Polling for the payment result: each payment resets retryCount to 5, so after
                    // the first failed check this runs checkOrderState 4 more times, 2 s apart;
                    // the fifth message drops it to 0, stops polling and reloads the order
                    // instead.
                    retryCount--
                    if (retryCount <= 0) {
                        // Drops any queued poll so no check runs after giving up; reloading the
                        // order then shows its current state.
                        removeMessages(0)
                        dismissload()
                        startGetCoupos()
                    } else {
                        mPresenter.checkOrderState(biillNo)
                    }
                }

                2 -> {
                    dismissload()
                    // obj is the map returned by payV2 in payForAli.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success does not open the result page here: this activity also listens
                        // for this action, and onReceive answers it by checking the order state,
                        // which leads to checkPaySucc.
                        sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")
                    } else {
                        // Reloading refreshes the amount and coupon, and the fail broadcast makes
                        // onReceive reload once more.
                        startGetCoupos()
                        sendBroadcast(Intent("ACTION_PAY_FAIL"))
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * 1 means the user chose to use no coupon, which showData labels as "不使用优惠券"; 0 otherwise.
     */
    private var isSelectCoupon = 0
    override fun bindViewAndModel() {
        // Links model and callbacks so presenter results arrive in the viewadapter overrides
        // below.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        tv_appeal.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        couponsLayout.setOnClickListener(this)
        billAmount.clicks().subscribe {
            isShowRule=!isShowRule
            billAmountRule.show(isShowRule)
        }
        // Opens the channel popup anchored to tvMoney and hands it the balance and the amount;
        // leftMoney 1250 is shown as "12.50". Needs orderBean and leftMoney loaded, since the !!
        // throws otherwise.
        const_select.click {
            popupWindow?.show(tvMoney)
            popupWindow?.setWalletText(userMoney,DecimalFormat("0.00").format(orderBean?.leftMoney?.toInt()!! / 100f))
            popupWindow?.payState(isCanPay)
        }
    }

    private var isCanCounpon: Boolean = true
    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "缴费订单"
        // Two ways in: a serialized HomePartOrderBean under "bean", or just the ids under
        // "in_unid" and "park_id". Tag "1" is the value also used when a coupon is selected; "0"
        // is used when it is turned off.
        val bean = intent.getSerializableExtra("bean")
        if (bean != null) {
            val order = bean as HomePartOrderBean
            orderBean = order
            // Without a parkId no details request is made.
            order.parkId?.let {
                getOrderDetails(order.orderId, it, "1", null, order.recordId)
            }
        } else {
            val orderId = intent.getStringExtra("in_unid")
            val parkId = intent.getStringExtra("park_id")
            getOrderDetails(orderId, parkId, "1", null, "")
        }
        // Pulling only ends the refresh animation; it does not reload anything.
        smartRefreshLayout.setOnRefreshListener {
            smartRefreshLayout.finishRefresh(true)
        }
        smartRefreshLayout.setEnableLoadMore(false)
        // userMoney is still 0 here; the real balance reaches the popup through setWalletText each
        // time it opens.
        popupWindow = OrderBottomPopWindow(mActivity, userMoney, this)
        // The result arrives in getMoneySucc.
        mPresenter.getWalletMoney()
        getAdvice()
        isSelectCoupon = 0
    }

    private val viewadapter = object : OrderViewAdapter() {

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        // The only exit after a confirmed payment: opens PayResultActivity with the current order,
        // asks the home screen to refresh, then closes.
        override fun checkPaySucc() {
            super.checkPaySucc()
            starActivity(PayResultActivity::class.java, "bean", orderBean)
            EventBus.getDefault().post(EventHomeRefresh(""))
            finish()
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun getOrderPayInfoSucc(data: OrderPayInfoBean?) {
            super.getOrderPayInfoSucc(data)
            // Nothing happens without prepay data; the bill number is stored first so later state
            // checks find it.
            data?.prepay?.let {
                biillNo = data.billNo
                payByWx(data.prepay)
            }
        }

        override fun getAliOrderPayInfoSucc(data: OrderPayAliInfoBean?) {
            super.getAliOrderPayInfoSucc(data)
            data?.prepay?.let {
                biillNo = data.billNo
                payForAli(data.prepay)
            }
        }

        override fun getNoPayCouponList(data: OrderPayInfoBean?) {
            super.getNoPayCouponList(data)
            // 零元支付也记下支付单号、重置重试次数，轮询才查得到这一单
            if (data != null) {
                biillNo = data.billNo
                retryCount = 5
                mPresenter.checkOrderState(biillNo)
            }
        }

        override fun httpError(msg: String?) {
            super.httpError(msg)
            shortToast(msg)
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Schedules the next poll in 2 s; the handler decrements retryCount before checking
            // again.
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }

        override fun getOrderDetails(bean: HomePartOrderBean?) {
            super.getOrderDetails(bean)
            if (bean != null) {
                showData(bean)
                // The appeal button's visibility is decided by isAppealHttp1's callback.
                this@PartPayActivity.isAppealHttp1(bean, object : AppealyHttp {
                    override fun showAppeal(isShow: Boolean) {
                        this@PartPayActivity.tv_appeal.visibility = if (isShow) View.VISIBLE else View.GONE
                    }
                })
            }
        }

        // Wallet payment needs no outside app, so the order state is checked at once with the
        // returned bill number.
        override fun getWalletPay(bean: OrderPayInfoBean?) {
            super.getWalletPay(bean)
            if (bean != null) {
                biillNo = bean.billNo
                mPresenter.checkOrderState(biillNo)
            }
        }

        override fun getMoneySucc(data: Int) {
            super.getMoneySucc(data)
            userMoney = data
        }
    }

    /**
     * Amounts arrive in cents and are divided by 100 with two decimals; for example paidMoney 350
     * shows "¥3.50". leftMoney, paidMoney and parkingFee are read with !!.
     */
    internal fun showData(data: HomePartOrderBean) {
        orderBean = data
        tvMoney.text = getPartPayText(DecimalFormat("0.00").format(data.leftMoney?.toInt()!! / 100f))
        tvCarCode.text = data.plate
        tvPartName.text = data.parkName
        tvPartNumber.text = data.berthNum
        tvInTime.text = data.enterTimeStr
        tvPartCost.text = "¥" + DecimalFormat("0.00").format(data.paidMoney?.toInt()!! / 100f)
        tvPartDuration.text = data.parkingTimeStr
        tvTotalMoney.text = "¥" + DecimalFormat("0.00").format(data.parkingFee!!.toFloat() / 100f)
        billAmountRule.text = "${data.feeRule}"
        // The rule icon is shown only when feeRule has text.
        billAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (data.feeRule.isNullOrBlank()) 0 else R.mipmap.ic_billamount, 0)

        // Three coupon labels: no coupon by choice (isSelectCoupon 1), none available (name or
        // codes empty), or the coupon name in the highlighted style.
        tvCard.text = data.couponName
        if (isSelectCoupon == 1) {
            tvCard.text = "不使用优惠券"
            tvCard.setTextColor(getResColor(R.color.color_a6a8b8))
            tvCard.setBackgroundResource(0)
        } else {
            if (data.couponName.isNullOrEmpty() || data.couponCodes.isNullOrEmpty()) {
                tvCard.text = "无可用优惠券"
                tvCard.setTextColor(getResColor(R.color.color_a6a8b8))
                tvCard.setBackgroundResource(0)
            } else {
                tvCard.setTextColor(getResColor(R.color.color_FFFF6A6A))
                tvCard.setBackgroundResource(R.drawable.shape_str_ffff6a6a_cor_12)
            }
        }
        // supportPayment 0 hides the pay button and channel selector and blocks goPay.
        isCanPay = data.supportPayment != 0
        tvPay.setTvBackground(isCanPay)
        tvPay.show(isCanPay)
        const_select.visibility = if (isCanPay) View.VISIBLE else View.GONE
        tvOutTime.text = data.exitTimeStr ?: "未离开停车场"
    }

    /**
     * Turns the formatted amount back into cents for AppUtil.numFormatSpan: "12.50" gives 12.5 ×
     * 100 = 1250. Spans 0 to 5 cover the label "应付费用:".
     */
    private fun getPartPayText(money: String): SpannableStringBuilder {
        val span = SpannableStringBuilder("应付费用: ")
        span.append(AppUtil.numFormatSpan(mActivity, (DecimalFormat("0.00").parse(money)!!.toFloat() * 100).toInt()))
        span.setSpan(ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_FF2F2F2F)), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(RelativeSizeSpan(1f), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return span
    }

    /**
     * The refresh layout goes to the presenter with the request.
     */
    private fun getOrderDetails(orderId: String, parkId: String, tag: String, couponCodes: String?, recordId: String?) {
        mPresenter.getOrderDetails(orderId, parkId, tag, couponCodes, recordId, smartRefreshLayout)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> finish()//back click
            R.id.tv_appeal -> {//申述
                isAppealHttp1(orderBean)
            }
            R.id.tvPay -> {
                goPay()
            }
            // Picker result comes back in onActivityResult as request 1001 with result code 1002.
            R.id.couponsLayout -> {
                val intent = Intent(mActivity, ChooseCouponActivity::class.java)
                intent.putExtra("orderBean", orderBean)
                startActivityForResult(intent, 1001)
            }
        }
    }

    private fun goPay() {
        if (isCanPay) {
            val payMoney = orderBean?.leftMoney
            // A zero balance skips the payment channels and goes through getNoPayCouponList, whose
            // callback then checks the order state; orderId and parkId must be non-null here or
            // the !! throws, while no coupon sends no coupon code.
            if (payMoney != null && payMoney == 0) {//0元支付
                mPresenter.getNoPayCouponList(orderBean?.orderId!!, orderBean?.parkId!!, orderBean?.couponCodes, orderBean?.busiType)
            } else {
                // Any non-zero amount, or a null one, goes through a payment channel.
                moneyPay(payMoney)
            }
        }
    }
    /**
     * Builds the request from orderId, parkId and busiType, all read with !!, and adds couponCode
     * only when present. Value 1 goes to getPayInfo, then payByWx; 0 goes to getAliPayInfo, then
     * payForAli. Any other value uses the wallet only when the balance covers the amount:
     * userMoney 1000 against payMoney 1250 shows the shortage toast.
     */
    private fun moneyPay(payMoney: Int?){
        val data = HashMap<String, String>()
        data["orderId"] = orderBean?.orderId!!
        data["parkId"] = orderBean?.parkId!!
        data["busiType"] = orderBean?.busiType!!
        retryCount = 5
        if (orderBean?.couponCodes != null) {
            data["couponCode"] = orderBean?.couponCodes!!
        }
        if (payWay==1){
            mPresenter.getPayInfo(data)
        }else if(payWay==0){
            mPresenter.getAliPayInfo(data)
        }else{
            if (userMoney>=payMoney!!){
                mPresenter.getWalletPay(orderBean?.orderId!!, orderBean?.parkId!!, orderBean?.couponCodes, orderBean?.busiType!!)
            }else{
                shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式")
            }
        }
    }

    /**
     * Shows the service phone number; the call button checks the call permission before dialing
     * and closes the dialog in both branches.
     */
    private fun appealDialog() {

        val phoneDialog = CallPhoneDialog(this)
        phoneDialog.setMessage(
            SpannableStringBuilder("如你对账单有疑问，请电话联系客服：\n ${HttpConstants.phoneName} ")
        )
                .setOk("拨打电话").setOnClickBottomListener_2(object : CallPhoneDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        permissionCheck()
                        phoneDialog.dismiss()
                    }

                    override fun onNegtiveClick() {
                        phoneDialog.dismiss()
                    }
                }).show()
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE; dashes are removed from the number
     * first.
     */
    private fun callPhone() {
        val intent = Intent("android.intent.action.CALL")
        val data = Uri.parse("tel:" + HttpConstants.phoneName.replace("-", ""))
        intent.data = data
        startActivity(intent)
    }

    /***
     * 微信支付
     */
    internal fun payByWx(
        data: WxOrderBean
    ) {
        // Registers the app id with the WeChat SDK; without the WeChat app a toast shows and no
        // request is sent.
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        msgApi.registerApp("YOUR_WX_APP_ID")
        if (!msgApi.isWXAppInstalled) {
            ToastUtils.showShort("请安装微信客户端")
            return
        }
        // Fields are copied from the server's WxOrderBean; "Sign=WXPay" is the fixed package value
        // the WeChat SDK expects for app payment.
        val request = PayReq()
        request.appId = data.appid
        request.partnerId = data.partnerid
        request.prepayId = data.prepayid
        request.packageValue = "Sign=WXPay"
        request.nonceStr = data.nonceStr
        request.timeStamp = data.timeStamp
        request.sign = data.paySign
        msgApi.sendReq(request)
    }

    /**
     * 支付宝支付业务
     */
    internal fun payForAli(params: String) {
        // payV2 blocks, so it runs on a new thread and posts its result as message 2; the loading
        // shown here stays until that message calls dismissload.
        changeLoad("支付中...")
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Reloads the order with tag "1" and no coupon codes; does nothing when orderBean or its
     * parkId is null.
     */
    private fun startGetCoupos() {
        orderBean?.apply {
            parkId?.let {
                getOrderDetails(orderId, it, "1", null, recordId)
            }
        }

    }

    /**
     * The broadcast actions this screen's onReceive handles.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC", "ACTION_PAY_FAIL")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            // Confirms with the server, using the bill number from the last attempt, rather than
            // trusting the broadcast.
            mPresenter.checkOrderState(biillNo)
        } else if ("ACTION_PAY_FAIL" == intent?.action) {
            startGetCoupos()
        }
    }

    /**
     * A null result means no coupon: tag "0" with no codes. A ChooseCouponBean sends tag "1" with
     * its couponCode when selected, else "0"; isSelectCoupon is set first so showData labels the
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1002 && requestCode == 1001) {
            val extras = data?.extras
            val bean = extras?.getSerializable("result")
            if (bean == null) {
                isSelectCoupon = 1
                orderBean?.apply {
                    parkId?.let {
                        getOrderDetails(orderId, it, "0", null, recordId)
                    }
                }
            } else {
                bean as ChooseCouponBean
                isSelectCoupon = if (bean.isSelect) 0 else 1
                getOrderDetails(bean.orderId!!, bean.parkId!!, if (bean.isSelect) "1" else "0", if (bean.isSelect) bean.couponCode else null, orderBean?.recordId
                        ?: "")
            }
        }
    }

    /**
     * Builds "钱包" followed by the balance in grey 12-size text.
     */
    private fun getUserMoney(userMoney: String): SpannableStringBuilder {
        val money="钱包 "
        val span: SpannableStringBuilder = SpannableStringBuilder(money)
        val balance = SpannableString("( 余额 : $userMoney )")
        val colorSpan = balance.colorSpan(applicationContext.getResColor(R.color.color_777A8C))
        span.append(colorSpan.textSizeSpan(applicationContext, 12f))
        return span
    }

    /**
     * Android6.0权限检查
     */
    private fun permissionCheck() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            var hasPermission = true
            arrayOf(Manifest.permission.CALL_PHONE).forEach {
                val state: Int = ContextCompat.checkSelfPermission(mActivity, it)
                // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                if (state != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                }
            }
            if (!hasPermission) {
                //如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(mActivity,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        100)
            } else {
                callPhone()
            }
        } else {
            callPhone()
        }
    }

    /**
     * Dials only when every requested permission was granted; each denied one is logged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            var hasAllGranted = true//是否申请了所有权限

            permissions.forEachIndexed { index, permission ->
                //判断是否拒绝
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false
                    Log.e("权限错误》》》》", permission)
                }
            }
            if (hasAllGranted) {
                callPhone()
            }
        }
    }

    /**
     * Only for logged-in users: loads the "pay" banner and shows its first item. An empty list
     * returns early and leaves the banner as it was.
     */
    private fun getAdvice() {
        if (!FunUtils.isLogin()) return
        EasyHttp.get(this).api(GetAdvertisingApi().setClient("app")
                .setPosition("pay"))
                .request(object : BusinessCallback<HttpListData<AdviceBean>>(this) {

                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        if (data.items.isEmpty()) return
                        val items = data.items as ArrayList<AdviceBean>
                        if (items.size == 0) {
                            ivBanner.showInvisible(false)
                        } else {
                            ivBanner.showInvisible(true)
                            Glide.with(this@PartPayActivity).load(items[0].image).centerCrop().into(ivBanner)
                            // disType 2 opens the link in ViewDocActivity, any other type goes
                            // through redirectClickPage, and each click is reported by id.
                            ivBanner.setOnClickListener { v ->
                                if (items[0].disType == 2) {
                                    starActivity(ViewDocActivity::class.java, "title",
                                            "活动", "url", items[0].clickUrl)
                                } else {
                                    items[0].clickUrl?.let { this@PartPayActivity.redirectClickPage(it, null) }
                                }
                                clickHomeDialog(items[0].id)
                            }
                        }
                    }

                    override fun onBusinessListFailed(data: HttpListData<*>) {
                        super.onBusinessListFailed(data)

                    }
                })
    }

    /**
     * Reports one banner click; the result is not used beyond the base callback.
     */
    internal fun clickHomeDialog(id: Int) {
        EasyHttp.post(this).api(MyAdviceClickNumApi().setId(id)).request(object : BusinessCallback<HttpData<Boolean>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
            }
        })
    }

    /**
     * Popup callback that stores the channel and updates its label and icon; any value other than
     * 0 or 1 is shown as wallet.
     */
    override fun onSelect(select: Int) {
        payWay = select
        if (select == 0) {
            tv_select_payWay.text = "支付宝"
            tv_select_payWay.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.alipay), null, getDrawable(R.mipmap.ic_right_arrow_grey), null)

        } else if (select == 1) {
            tv_select_payWay.text = "微信"
            tv_select_payWay.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.wechat_pay), null, getDrawable(R.mipmap.ic_right_arrow_grey), null)
        } else {
            tv_select_payWay.text = "钱包"
            tv_select_payWay.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.icon_wallet_pay), null, getDrawable(R.mipmap.ic_right_arrow_grey), null)
        }
    }

    /**
     * The popup's pay action runs the same path as tvPay.
     */
    override fun goToPay() {
        goPay()
    }
}
