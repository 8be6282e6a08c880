/*
 * Shows a renewal screen for an existing monthly parking card and runs the payment for the chosen
 * package. The card bean arrives in the launching intent; the activity fills the header from it
 * and asks the presenter for renewal packages and the wallet balance, and the presenter answers
 * through monthCardViewAdapter. Tapping pay opens a bottom popup that picks a method; payOrder
 * then builds the pre-order map and sends it. The pre-order reply stores the bill number and hands
 * off to Alipay, WeChat or a direct status check. Status checks repeat through mHandler until the
 * order reports success or retryCount runs out.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.util.DateUtils
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.monthcard.MonthCardItemAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.OrderPayInfoBean1
import com.hikvision.carservice.ben.WxOrderBean1
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.my.model.MonthCardBean
import com.hikvision.carservice.ui.my.model.OrderStateBean
import com.hikvision.carservice.ui.my.model.ParkBagNewBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.ToastUtil
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_monthly_card_recharge.*
import java.io.Serializable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own click listener, package grid item listener and payment popup listener, so all
 * three funnel into the shared fields below.
 */
class MonthlyCardRechargeActivity : BaseActivity<MonthCardPresenter, BaseModel>(),
    View.OnClickListener,
    IOnItemClick<ParkBagNewBean>,
    OrderBottomPopWindow.OnPlatformSelectListener {

    /**
     * Card being renewed, read from the "bean" extra in initEveryOne; many later calls
     * force-unwrap it or its first parking and plate entries.
     */
    private var monthCard: MonthCardBean? = null
    private var startTime: String? = null
    /**
     * Package chosen in the grid; it stays null until onItemClick runs, and renewalPreOder refuses
     * to pay while it is null.
     */
    private var pkgBag: ParkBagNewBean? = null
    var ruleId: String? = null
    private var popupWindow: OrderBottomPopWindow? = null
    /**
     * Wallet balance from getMoneySucc, compared directly against pkgBag.price for balance
     * payment.
     */
    private var userMoney: Int = 0
    /**
     * Index chosen in the payment popup: 0 leads to Alipay, 1 to WeChat, anything else to balance
     * payment.
     */
    private var payFlag = 0
    private var hashMap: HashMap<String, Any?>? = null
    /**
     * Bill number of the latest pre-order; checkOrderState does nothing while it is blank.
     */
    private var biillNo : String? = ""
    /**
     * Budget for the status polling loop in mHandler, reset to 5 on every payOrder.
     */
    private var retryCount = 5
    private var pvTime: TimePickerView? = null
    private var mothlyItemAdapter: MonthCardItemAdapter? = null
    /**
     * Rows the grid adapter displays, either the first six of monthlyItemTotalList or all of it,
     * depending on isShowMore.
     */
    private var monthlyItemList: ArrayList<ParkBagNewBean> = ArrayList()
    private var monthlyItemTotalList: ArrayList<ParkBagNewBean> = ArrayList()
    private var isShowMore: Boolean = false

    /**
     * Query parameters for the package request, filled once in getBagPkg.
     */
    var pkgBgMap:HashMap<String,String> = HashMap()

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, monthCardViewAdapter)
    }

    override fun addListener() {
        back_iv.clicks().subscribe {
            finish()
        }
        tv_monthcard_notice.click {
            startActivity(
                Intent(this, MonthCardRuleActivity::class.java).apply {
                    putExtra("parkId", monthCard?.parkingInfos?.get(0)?.parkId)
                }
            )
        }


        const_parks.click {
            startActivity(Intent(mActivity, ParkGroupActivity::class.java).apply {
                putExtra("parkGroupBean", monthCard?.parkingInfos as Serializable)
            })
        }
        header_layout.clicks()
            .subscribe {
                // Joins all parking names with the Chinese enumeration comma and drops the
                // trailing one so the dialog lists them as one string.
                var pks = ""
                monthCard?.parkingInfos?.run {
                    forEach {
                        pks += it.parkingName + "、"
                    }
                }
                if (pks.endsWith("、") && pks.length > 2) {
                    pks = pks.substring(0, pks.length - 1)
                }
                DialogUtils.showBottomChoiceDialog(this,pks, object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {

                    }
                })
            }



        payBtn.setOnClickListener(this)
        showMore.setOnClickListener(this)

    }

    override fun initEveryOne() {
        setDefaultBar()
        // The cast fails with an exception if the "bean" extra is missing, so callers must always
        // supply a MonthCardBean.
        monthCard = intent.getSerializableExtra("bean") as MonthCardBean
        setMonthCardState()
        tvDealLine.text = monthCard?.validDate

        tv_state_text.text = monthCard?.bagStateText

        refeshData(monthCard!!)

        listLayout.layoutManager = GridLayoutManager(mActivity, 3)
        mothlyItemAdapter = MonthCardItemAdapter(monthlyItemList, this)
        listLayout.adapter = mothlyItemAdapter
        charge_title.text = "月卡续费"
        payBtn.text = "立即续费"
        // Both times start at the card's current end date and are replaced by the package defaults
        // once a package is picked.
        tv_start_time.text = monthCard?.endDate
        tv_end_time.text = monthCard?.endDate
        tvParkGroup.text = "${monthCard?.parkingInfos?.size}个可停靠点"
        getBagPkg()

        // The popup is built while userMoney is still 0; the real balance reaches it later through
        // setWalletText each time pay is tapped.
        popupWindow = OrderBottomPopWindow(mActivity, userMoney, this)
        mPresenter.getWalletMoney()
    }
    /**
     * Requests renewal packages for the card's first parking lot and first plate; every entry is
     * force-unwrapped, so a card with a missing field throws here.
     */
    private fun getBagPkg(){
        if (monthCard != null){
            pkgBgMap["parkId"] = monthCard?.parkingInfos?.get(0)?.parkId!!
            pkgBgMap["bagId"] = monthCard?.bagId!!
            pkgBgMap["plateNoList"] = monthCard?.plateInfos?.get(0)?.plateNo!!
            pkgBgMap["plateColorList"] = monthCard?.plateInfos?.get(0)?.plateColor!!.toString()
            pkgBgMap["ruleId"] = monthCard?.ruleId!!
            pkgBgMap["hasLock"] = "0"
        }
        mPresenter.getBagPkg(pkgBgMap)
    }

    /**
     * Fills the countdown badge: days until the start date if the card has not started yet,
     * otherwise days until the end date.
     */
    private fun setMonthCardState() {
        var diffTime = 0L
        var diffDay = 0L
        var showText = ""
        //判断是否是已经开始
        var startDateTimes = DateUtils.getTimeStamp(monthCard?.startDate, "yyyy-MM-dd")
        var nowTimes = Date().time
        var diff = startDateTimes - nowTimes
        if (diff > 0) {
            //开始时间大于当前时间，未开始
            diffTime = diff / (24 * 60 * 60 * 1000)
            if (diff % (24 * 60 * 60 * 1000) > 0) {
                diffDay++
            }
            showText = "距离开始"
        } else {
            //已经开始，计算结束时间
            var endTimes = DateUtils.getTimeStamp(monthCard?.endDate, "yyyy-MM-dd")
            diff = endTimes - nowTimes
            diffTime = diff / (24 * 60 * 60 * 1000)
            if (diff % (24 * 60 * 60 * 1000) > 0) {
                diffDay++
            }
            // Only bagState 1 is labelled as remaining days; any other state past the start date
            // is labelled expired.
            showText = if (monthCard!!.bagState == 1) "剩余天数" else "已过期"
        }

        tv_time_remain.isEnabled = monthCard?.bagState == 1
        tv_time_remain.text = SpanUtils()
            .append("${diffTime + diffDay}")
            .setFontSize(24, true)
            .append("天\n")
            .append(showText)
            .create()

        // The badge is visible only for bagState 1 or 4 and hidden for every other state.
        tv_time_remain.visibility =
            if (monthCard!!.bagState == 1 || monthCard!!.bagState == 4) View.VISIBLE else View.GONE

    }

    /**
     * Joins parking names for the summary line and appends ">" when there are more than two lots;
     * the plate shown is the first plate, so an empty plate list throws.
     */
    private fun refeshData(bean: MonthCardBean) {
        var pName = ""
        bean.parkingInfos.forEach {
            pName += "${it.parkingName}、"
        }

        if (pName.endsWith("、")) {
            pName = pName.substring(0, pName.lastIndex)
        }
        var moreIcon = if (bean.parkingInfos.size > 2) ">" else ""
        tvPartName.text = "$pName$moreIcon"
        tvPlate.text = bean.plateInfos[0].plateNo

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the payment popup with the current balance and the package price divided by
            // 100 to two decimals, e.g. a price of 1500 shows "15.00"; with no package the price
            // shows as "0.00".
            R.id.payBtn -> {
                popupWindow?.apply {
                    show(const_pay)
                    setWalletText(userMoney, DecimalFormat("0.00").format((pkgBag?.price ?: 0) / 100f))
                    payState(true)
                }
            }
             R.id.showMore->{
                 //展开更多
                 isShowMore = !isShowMore
                 // Toggles between the six-item preview and the full list, rebuilding
                 // monthlyItemList from monthlyItemTotalList each time.
                 showMoreImg.setBackgroundResource(if (isShowMore)R.mipmap.ic_map_up else R.mipmap.ic_up_down)
                 monthlyItemList.clear()
                 monthlyItemList.addAll(if (isShowMore)
                     monthlyItemTotalList
                 else {
                     monthlyItemTotalList.take(6)
                 })
                 mothlyItemAdapter?.notifyDataSetChanged()
             }
        }
    }

    /**
     * Presenter callbacks for this screen; every override calls super first and then updates the
     * activity state.
     */
    private val monthCardViewAdapter = object : MonthCardViewAdapter() {
        override fun showLoading(text: String?) {
            super.showLoading(text)
            changeLoad(text)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(error: String?) {
            super.httpError(error)
            dismissload()
            ToastUtil.getInstance().showToast(error)
        }

        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
        }

        // Replaces both lists with the new packages; more than six starts collapsed with the
        // toggle visible, while six or fewer hides the toggle and shows all, e.g. four packages
        // show all four.
        override fun getNewPkg(list: List<ParkBagNewBean>) {
            super.getNewPkg(list)
            monthlyItemList.clear()
            monthlyItemTotalList.clear()
            if (list.isNotEmpty()){
                monthlyItemTotalList.addAll(list)

                if(list.size>6) {
                    isShowMore = false
                }
                else{
                    showMore.visibility = View.GONE
                    isShowMore = true
                }
                monthlyItemList.addAll(if (isShowMore) monthlyItemTotalList else monthlyItemTotalList.take(6))

            }
            mothlyItemAdapter?.notifyDataSetChanged()

        }
        // Saves the bill number before paying so that later status checks can query it; balance
        // payment skips any third-party client and goes straight to checkOrderState.
        override fun preOrderPaySuccess(info: OrderPayInfoBean1) {
            super.preOrderPaySuccess(info)
            biillNo = info.billNo
            when (payFlag) {
                0 -> {
                    payForAli(info.prepay ?: "")
                }
                1 -> {
                    payByWx(info.prepay ?: "")
                }
                else -> {
                    checkOrderState()
                }
            }
        }


        override fun onePayOneBagResult(state: OrderStateBean) {
            super.onePayOneBagResult(state)
            // Order state 1 counts as paid; the pending poll message is removed so no further
            // query fires after the result screen opens.
            if (state.orderState == 1) {
                //支付成功
                mHandler.removeMessages(0)
                starActivity(ChargeResultlActivity::class.java, "bean", "")
                // Clearing the bill number makes any later checkOrderState call, such as one from
                // a broadcast, return at once.
                biillNo = ""
                finish()
            } else {
                // Any other state schedules another poll in one second through message 0.
                mHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        override fun onePayBagFail() {
            super.onePayBagFail()
            mHandler.sendEmptyMessageDelayed(0, 1000)
            finish()
        }

    }
    /**
     * Runs on the thread that creates the activity, so Alipay results posted from the worker
     * thread reach the UI here.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Each poll decrements retryCount before checking, so after a reset to 5 the
                // handler issues four more queries and stops when the count reaches 0.
                0 -> if (--retryCount <= 0) {
                    removeMessages(0)
                    dismissload()
                } else {
                    checkOrderState()
                }
                2 -> {
                    dismissload()
                    // The Alipay result map posted by payForAli is wrapped in PayResult to read
                    // its status code.
                    val obj = msg.obj as Map<String, String>
                    val payResult = PayResult(obj)
                    val resultInfo: String = payResult.getResult()
                    val resultStatus: String = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        shortToast("支付成功")
                        checkOrderState()
                    } else {
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * Maps the popup index to the server pay type: 0 becomes 1, 1 becomes 2, and any other index
     * becomes 3, which means balance payment.
     */
    private fun payOrder() {
        retryCount = 5
        val type = when(payFlag){
            0 -> 1
            1 -> 2
            else -> 3
        }
        if (null == hashMap) {
            hashMap = HashMap()
        }
        renewalPreOder(type)
    }

    private fun renewalPreOder(type: Int) {
        if (pkgBag == null) {
            ToastUtil.getInstance().showToast("请选择充值套餐")
            return
        }
        // Balance payment is blocked locally when the package price exceeds the known wallet
        // amount, e.g. price 3000 against userMoney 2000 shows the shortage toast and sends
        // nothing.
        if (type==3){
            //余额支付
            if (pkgBag?.price!!>userMoney){
                ToastUtil.getInstance().showToast("余额不足")
                return
            }
        }
        // The card's first parking lot and first plate identify the renewal; the start time is
        // whatever tv_start_time currently shows.
        hashMap?.apply {
            put("parkId",monthCard?.parkingInfos?.get(0)?.parkId)
            put("bagId",monthCard?.bagId ?: "")
            put("ruleId",monthCard?.ruleId)
            put("plateNoList",monthCard?.plateInfos?.get(0)?.plateNo)
            put("plateColorList",monthCard?.plateInfos?.get(0)?.plateColor)
            put("pkgType",pkgBag?.pkgType)
            put("duration",pkgBag?.duration ?: null)
            put("startTime",tv_start_time.text)
            put("payType",type)
            put("berthType",1)
            put("berthNo","")


        }
        mPresenter.preOrderPay(hashMap!!)

    }

    /**
     * Parses the WeChat prepay JSON into a PayReq and sends it to the WeChat client; the outcome
     * is not returned here, and ACTION_PAY_SUCC in onReceive is what triggers a later status
     * check.
     */
    private fun payByWx(prepay: String) {

        val orderBean = Gson().fromJson(prepay, WxOrderBean1::class.java)
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.registerApp("YOUR_WX_APP_ID")
        // 将app_id注册到微信
        if (!api.isWXAppInstalled) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        val request = PayReq()
        request.appId = orderBean.appid
        request.partnerId = orderBean.partnerid
        request.prepayId = orderBean.prepayid
        // "Sign=WXPay" is the fixed package value that WeChat app payment requests use.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = orderBean.noncestr
        request.timeStamp = orderBean.timestamp
        request.sign = orderBean.sign
        api.sendReq(request)
    }

    private fun payForAli(params: String) {
        changeLoad("支付中...")
        // PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a separate thread
        // and posts its result map to mHandler as message 2.
        val thread = Thread {

            val alipay = PayTask(mActivity)
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        thread.start()
    }

    //查询订单状态
    private fun checkOrderState() {
        if (biillNo.isNullOrBlank()) {
            return
        }
        changeLoad("查询支付状态")
        mPresenter.payOnebagResult(biillNo!!)
    }

    /**
     * Broadcast actions this screen listens for; the base class is expected to route them to
     * onReceive.
     */
    override fun filterActions(): Array<String> {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            //支付成功刷新
            checkOrderState()
        }
    }

    /**
     * Only records the chosen method; nothing is paid until the popup calls goToPay.
     */
    override fun onSelect(position: Int) {
        payFlag = position
    }

    override fun goToPay() {
        payOrder()
    }

    /**
     * Selecting a package sets pkgBag, which renewalPreOder checks before paying, and shows its
     * default start and end dates and price.
     */
    override fun onItemClick(position: Int, type: Int, item: ParkBagNewBean) {
        ruleId = item.ruleId
        pkgBag = item
        tv_start_time.text = item.defaultStartTime
        tv_end_time.text = item.defaultEndTime

        amount_tv.text = AppUtil.numFormatSpan(mActivity, item?.price ?: 0)
    }


    /**
     * Opens a date picker limited to the package's minStartTime to maxStartTime range, starting on
     * the date shown now; every parse fails if those strings are not yyyy-MM-dd.
     */
    private fun chooseTime() {
        val startTime = Calendar.getInstance()
        val sdf1 = SimpleDateFormat("yyyy-MM-dd")
        startTime.time = sdf1.parse(pkgBag?.minStartTime)

        val endTime = Calendar.getInstance()
        endTime.time = sdf1.parse(pkgBag?.maxStartTime)
        val selectedDate = Calendar.getInstance()
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        selectedDate.time = sdf2.parse(tv_start_time.text.toString())
        pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v ->
                this.startTime = DateUtils.getTime(date.time, "yyyy-MM-dd")
                this.tv_start_time.text = this.startTime
                tv_end_time.text = DateUtils.getTime(calendarForEndTime(this.startTime!!).timeInMillis, "yyyy-MM-dd")
            }).run {
            setType(booleanArrayOf(true, true, true, false, false, false))
            setContentTextSize(18)
            setItemVisibleCount(5)
            isAlphaGradient(true)
            isCenterLabel(false)
            setLineSpacingMultiplier(2.3f)
            setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_218ff0))
            setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            setOutSideCancelable(false)
            isCyclic(false)
            setLabel("年", "月", "日", null, null, null)
            isCenterLabel(false)
            isDialog(false)
            setRangDate(startTime, endTime).setDate(selectedDate)
            setLayoutRes(R.layout.pop_choose_time) {
                it.findViewById<TextView>(R.id.tvCancel).setOnClickListener { pvTime?.dismiss() }
                val tvSure = it.findViewById<TextView>(R.id.tvSure)
                val imgClose = it.findViewById<ImageView>(R.id.img_close)
                val group = it.findViewById<Group>(R.id.group)
                group.visibility = View.GONE
                imgClose.setOnClickListener { pvTime?.dismiss() }
                tvSure.setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()

                }
            }
        }.build()
        pvTime?.apply {
            show()
        }
    }

    /**
     * The end date is the start plus the package duration in months minus one day, with a duration
     * of 1 when none is set; a start on the 15th with duration 3 ends on the 14th three months
     * later.
     */
    private fun calendarForEndTime(time: String): Calendar {
        val endTime = Calendar.getInstance()
        val sdf1 = SimpleDateFormat("yyyy-MM-dd")
        endTime.time = sdf1.parse(time)
        endTime.add(Calendar.MONTH, pkgBag?.duration ?: 1)
        endTime.add(Calendar.DAY_OF_MONTH, -1)
        return endTime
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_recharge
    }

}
