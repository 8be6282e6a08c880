/*
 * Drives the monthly-card purchase screen. It reads a rule from the launching intent and gets a
 * plate from MonthCardPlatesActivity. It then loads that plate's packages, lets the user pick a
 * start date and sends a pre-order through MonthCardPresenter. Presenter results arrive in the
 * viewAdapter object, which refills the package grid and, after a pre-order, branches by payType
 * to Alipay, WeChat or an immediate order-state query. Payment outcomes come back through mHandler
 * (the Alipay result as what 2, polling ticks as what 0) or through the ACTION_PAY_SUCC broadcast;
 * successful ones lead to checkOrderState, which polls with biillNo until orderState is 1 or
 * retryCount runs out. The expected order is plate, then package tap, then submit, then the
 * popup's onSelect and goToPay overrides.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.sdk.app.PayTask
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.AppUtil
import com.hikvision.baselib.util.NavigationBarInfo
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.monthcard.MonthCardItemAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.OrderPayInfoBean1
import com.hikvision.carservice.ben.WxOrderBean1
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.ui.my.model.BagPlatesBean
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem
import com.hikvision.carservice.ui.my.model.OrderStateBean
import com.hikvision.carservice.ui.my.model.ParkBagNewBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DateUtils
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.util.ToastUtil
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_monthly_card_apply.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 月租车主界面（充值月卡）
 */
class MonthCardParkApply : BaseActivity<MonthCardPresenter, BaseModel>(),
    OrderBottomPopWindow.OnPlatformSelectListener {
    /**
     * Rule passed in under the "rule" extra; its ruleId becomes mRuleId and its parkInfos feed the
     * park-group screen and parkId.
     */
    private var parkBagRulesBean: OneBagRuleBeanItem? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_apply
    }

    /**
     * Built anew on each chooseTime call and kept as a field so the custom layout's buttons can
     * dismiss it and push its value through returnData.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Last date confirmed in the picker, as yyyy-MM-dd; the picker callback writes it, then uses
     * it to recompute the end date.
     */
    private var startTime: String? = null
    override fun bindViewAndModel() {

        // Binds the presenter to viewAdapter, so every presenter result lands in the overrides
        // defined below.
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun addListener() {
        back_iv.click{finish()}
        // Opens the park list of the current rule, passing parkInfos as a Serializable extra under
        // parkGroupBean.
        const_parks.click {
            //查看月卡适用停车场组
            startActivity(
                Intent(mActivity, ParkGroupActivity::class.java)
                    .putExtra("parkGroupBean",parkBagRulesBean?.parkInfos as Serializable)
            )
        }
        tv_start_time.click {  chooseTime()}
        // Plate choice runs in a child screen with the rule, the park and the plate text now
        // shown; the pick returns in onActivityResult under REQUEST_CODE.
        const_select_car.click { //选择车辆
            val intent=Intent(mActivity,MonthCardPlatesActivity::class.java)
            intent.putExtra("ruleId",mRuleId)
            intent.putExtra("parkId", parkId)
            intent.putExtra("formatPlateNo", tv_plate.text.toString())
            startActivityForResult(intent,REQUEST_CODE)

        }
        // Checks run in order: plate chosen, package selected (selPosition not -1), terms ticked;
        // the first failure shows a toast and stops. Passing all three opens the payment popup
        // with the cached balance and the package price, or 0 when no package is held.
        submit.click {  //立即支付
            //验证车牌
            if (plateBean==null) { ToastUtil.getInstance().showToast("请选择车牌");return@click }
            //是否选择包
            monthCardItemAdapter ?.let { if (it.selPosition == -1) { ToastUtil.getInstance().showToast("请选择充值套餐");return@click } }

            // 是否勾选服务条款
            if(!checkBox .isChecked){ToastUtil.getInstance().showToast("请阅读并勾选月卡包期服务并勾选");return@click}
            // Created once and then reused, so goToPay overwrites the same keys on every payment
            // attempt.
            if (map==null){map= HashMap()}
            popupWindow?.show(const_apply_bottom)
            popupWindow?.setWalletText(userMoney,AppUtil.numFormatWithDot(parkBag ?. price?:0))
            popupWindow?.payState(true)


        }
        // Switches between the full package list and its first six entries; the arrow icon follows
        // the new state.
        showMore.click { //是否显示底部更多
            isShowMore = isShowMore.not()
            showMoreImg.setBackgroundResource(if (isShowMore) R.mipmap.ic_map_up else R.mipmap.ic_up_down)
            monthCardItemAdapter?.list = if (isShowMore) monthItemList else monthItemList.take(6) as ArrayList<ParkBagNewBean>
            monthCardItemAdapter?.notifyDataSetChanged()
        }

    }



    /**
     * Fills the header from the rule extra, sets a three-column grid and defaults both dates to
     * today. It also wires the package tap listener and the terms link, creates the payment popup
     * and requests the wallet balance. When the rule has no parkInfos, the park texts are skipped
     * and parkId stays empty.
     */
    override fun initEveryOne() {
        setDefaultBar()


        intent.getSerializableExtra("rule") ?.let { //适用车辆
            parkBagRulesBean=it as OneBagRuleBeanItem
            const_parks.visibility=View.VISIBLE
            mRuleId=parkBagRulesBean !!.ruleId
            tvPlate.text=parkBagRulesBean !!.ruleName
            tv_park_type.text=if (it.newEnergy==0) "非新能源" else "新能源"
            if (it.parkInfos==null || it.parkInfos.isEmpty()) return@let
            parkId=it.parkInfos[0].parkId
            // With several parks, the first name is shown with the count, e.g. three parks give
            // the name followed by "等3个停车点可用".
            if (it.parkInfos .size>1){
                tvPartName.text=  it.parkInfos[0].parkingName + "等" + it.parkInfos .size + "个停车点可用"
            }else{
                tvPartName.text=  it.parkInfos[0].parkingName + "可用"
            }
            tvParkGroup.text=it.parkInfos .size.toString()+"个可停靠点"
        }
        listLayout.layoutManager=GridLayoutManager(mActivity,3)
        tv_start_time.text=DateUtils.getTime(Date().time,"yyyy-MM-dd")
        tv_end_time.text=DateUtils.getTime(Date().time,"yyyy-MM-dd")
        // A tap stores the package as parkBag, resets the start date to its defaultStartTime,
        // derives the end date and shows its price.
        val itemListener = object : IOnItemClick<ParkBagNewBean> {
            override fun onItemClick(
                position: Int,
                itemCode: Int,
                bag: ParkBagNewBean?
            ) {
                parkBag = bag

                tv_start_time.text = parkBag?.defaultStartTime
                // defaultStartTime must parse as yyyy-MM-dd, since calendarForEndTime parses it
                // with that pattern.
                tv_end_time.text =
                DateUtils.getTime(calendarForEndTime(parkBag !!.defaultStartTime).timeInMillis,"yyyy-MM-dd")
                amount_tv.text = AppUtil.numFormatSpan(mActivity,parkBag?.price?:0)


            }

        }
        // The adapter shares monthItemList, which getNewPkg refills in place.
        monthCardItemAdapter=MonthCardItemAdapter(monthItemList,itemListener)
        listLayout.adapter=monthCardItemAdapter
        val html="《月卡包期服务条款》并勾选"
        // Characters 0 to 10 cover exactly the ten-character bracketed terms title, so only the
        // title is clickable and the trailing words stay plain.
        val span=SpannableStringBuilder(html)
        span.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                // The terms page is loaded for the current parkId, which is empty when the rule
                // had no parks.
                val url="http://www.parknotes.example:8085/msp/v1/mobile/viewNotes?noteType=2&appId=YOUR_APP_ID&parkId="+parkId
                starActivity(ViewDocActivity::class.java,"title","活动","url",url)
            }
            // Replaces the default link look with a fixed text colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(resources.getColor(R.color.color_FF2F2F2F,null))
                ds.setUnderlineText(false)
            }

        },0,10,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_rule_page.text=span
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tv_rule_page.movementMethod=LinkMovementMethod.getInstance()
        // Created with the balance known at this point, initially 0; the submit handler later
        // passes the refreshed userMoney through setWalletText.
        popupWindow=OrderBottomPopWindow(mActivity,userMoney,this@MonthCardParkApply)
        mPresenter.getWalletMoney()
    }
    /**
     * First park of the rule; sent with both the package query and the pre-order.
     */
    var parkId="";
    /**
     * Added to the package query only when set, and sent as an empty string in the pre-order
     * otherwise.
     */
    var bagId:String ?=null
    /**
     * Reused across package queries, so values from an earlier plate are overwritten key by key.
     */
    var pkgBgMap=HashMap<String,String>()
    /**
     * True means the full package list is shown; getNewPkg sets it from the list size.
     */
    private  var isShowMore=false
    private var map: HashMap<String, Any?>? =null
    private  var mRuleId: String ?=null
    private var monthItemList=ArrayList<ParkBagNewBean>()
    /**
     * Receives every presenter callback for this screen; each override calls super first, then
     * updates the activity's state.
     */
    private val viewAdapter:MonthCardViewAdapter= object : MonthCardViewAdapter(){
        // Runs after a plate change; the selection and parkBag are cleared so no stale package can
        // be paid. More than six packages start collapsed with the toggle visible, six or fewer
        // are shown in full with the toggle hidden, and an empty list hides the whole section.
        override fun getNewPkg(data: List<ParkBagNewBean>) {
            super.getNewPkg(data)
            // 车牌换了套餐重载，清掉旧的选择，首个套餐重新选中
            monthCardItemAdapter.selPosition = -1
            parkBag = null
            monthItemList ?.clear()
            monthItemList ?. addAll(data)
            if(data.size>6){this@MonthCardParkApply.isShowMore=false
                findViewById<FrameLayout>(R.id.showMore).visibility=View.VISIBLE
            }else{
                findViewById<FrameLayout>(R.id.showMore).visibility=View.GONE
                this@MonthCardParkApply.isShowMore=true
            }
            findViewById<ConstraintLayout>(R.id.const_monthcard_list).visibility=if(data.isEmpty()) View.GONE else View.VISIBLE
            monthCardItemAdapter?.list = if(isShowMore)monthItemList else monthItemList.take(6) as ArrayList<ParkBagNewBean>
            monthCardItemAdapter.notifyDataSetChanged()

        }

        // Keeps the bill number for polling, then branches on payType: 0 hands prepay to Alipay, 1
        // to WeChat, and any other value queries the order state at once.
        override fun preOrderPaySuccess(data: OrderPayInfoBean1) {
            super.preOrderPaySuccess(data)
            biillNo = data.billNo
            when (payType) {
                0 -> {
                    // A null prepay is passed on as an empty string.
                    payForAli(data.prepay ?: "")}
                1 -> {
                    payByWx(data.prepay ?: "")
                }
                else -> {
                    checkOrderState()
                }
            }
        }

        override fun preOrderPayFail(msg: String) {
            super.preOrderPayFail(msg)
            ToastUtil.getInstance().showToast(msg)
        }

        // orderState 1 ends polling: pending ticks are removed, the result screen opens and this
        // one closes. Any other state queues a tick one second later, handled by the what 0 branch
        // of mHandler.
        override fun onePayOneBagResult(result: OrderStateBean) {
            super.onePayOneBagResult(result)
            if (result.orderState == 1) {
                mHandler.removeMessages(0)
                starActivity(ChargeResultlActivity::class.java, "bean", "")
                biillNo = ""
                finish()
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        override fun onePayBagFail() {
            super.onePayBagFail()
            mHandler.sendEmptyMessageDelayed(0, 1000)
            finish()
        }

        // Only cached here; it is shown when the popup opens and compared with the price in
        // goToPay for payType 2.
        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney=money
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e("dasd",displayMessage)
        }

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }
    }
    /**
     * Package chosen in the grid; null until a tap, and again after every package reload.
     */
    private  var parkBag:ParkBagNewBean ?=null
    private  var userMoney=0
    /**
     * Plate returned by the plate screen; the submit handler refuses to continue without it.
     */
    private  var plateBean:BagPlatesBean ?=null
    /**
     * Assigned in initEveryOne; getNewPkg uses it directly, so package results must not arrive
     * before initEveryOne has run.
     */
    private lateinit var monthCardItemAdapter:MonthCardItemAdapter
    private  var popupWindow:OrderBottomPopWindow ?=null
    private val REQUEST_CODE=1
    /**
     * Builds the package query for the chosen plate and sends it, with hasLock fixed at "0". It
     * needs plateBean and mRuleId to be non-null, which hold once a plate has come back and the
     * rule extra was present.
     */
    private fun getBagPkg(){
        pkgBgMap["parkId"]=parkId
            bagId ?.let {
            pkgBgMap["bagId"]=it
        }
        pkgBgMap["plateNoList"]=plateBean ?.plateNo !!
        // plateColor is sent in string form, and "1" is used when no plate is held.
        pkgBgMap["plateColorList"]=if(plateBean == null)"1" else "${plateBean !!.plateColor}"
        pkgBgMap["ruleId"]= mRuleId !!
        pkgBgMap["hasLock"]="0"
        mPresenter.getBagPkg(pkgBgMap)
    }

    /**
     * End date is the start plus the package duration in months, minus one day; a start on day 15
     * with duration 3 ends on day 14 three months later. With no package the duration counts as 1,
     * and Calendar clamps a day 31 start to the last day of a shorter month before the minus one.
     */
    private fun calendarForEndTime(time:String):Calendar{
        val calendar=Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        calendar.time=simpleDateFormat.parse(time)
        //根据套餐时长计算月包结束时间
        calendar.add(Calendar.MONTH, (parkBag?.duration ?: 1))
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return calendar
    }
    var constPopTime:ConstraintLayout?=null
    /**
     * Opens a year-month-day picker limited to the package's minStartTime to maxStartTime, or to
     * today only when no package is chosen. It preselects the date shown in tv_start_time, which
     * must parse as yyyy-MM-dd.
     */
    private  fun chooseTime(){
        // 时间选择器
        // 设置起始时间：
        val startTime = Calendar.getInstance() // 起始时间
        val endTime = Calendar.getInstance() // 终止时间
        val sdfStart = SimpleDateFormat("yyyy-MM-dd") // 日期格式
        parkBag?.let{
            startTime.time = sdfStart.parse(it.minStartTime) // 起始日期
            endTime.time = sdfStart.parse(it.maxStartTime) // 终止日期
        }

        // 时间选择器 ，自定义布局
        val selectedDate = Calendar.getInstance()
        val spf = SimpleDateFormat("yyyy-MM-dd")
        val date = spf.parse(findViewById<TextView>(R.id.tv_start_time).text.toString())
        selectedDate.time = date
        // On confirm the picked date replaces the start date; the end date is recomputed only when
        // a package is chosen.
        pvTime = TimePickerBuilder(this) { picked: Date, v: View? ->
            this@MonthCardParkApply.startTime= DateUtils.getTime(picked.time, "yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_start_time).text=this@MonthCardParkApply.startTime
            if (this.parkBag==null) return@TimePickerBuilder
            findViewById<TextView>(R.id.tv_end_time).text=DateUtils.getTime(calendarForEndTime(this@MonthCardParkApply.startTime!!).timeInMillis, "yyyy-MM-dd")
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setContentTextSize(18) // 滚轮文字大小
            .setItemVisibleCount(5)
            .isAlphaGradient(true)
            .isCenterLabel(false)
            .setLineSpacingMultiplier(2.3f)
            .setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_070d38))
            .setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setLabel("年", "月", "日", null, null, null)
            .isCenterLabel(false)
            .isDialog(false)
            .setRangDate(startTime, endTime)
            .setDate(selectedDate)
            .setLayoutRes(R.layout.pop_choose_time,
                object : CustomListener{
                    // Hides the layout's group and routes cancel and close to dismiss; sure first
                    // calls returnData, which fires the callback above, then dismisses.
                    override fun customLayout(v: View?) {
                        val tvCancel = v?.findViewById<TextView>(R.id.tvCancel)
                        val tvSure = v?.findViewById<TextView>(R.id.tvSure)
                        val imgClose = v?.findViewById<ImageView>(R.id.img_close)
                        val group = v?.findViewById<Group>(R.id.group)
                        // Kept so setNavigation can pad the picker's container.
                        constPopTime=v?.findViewById<ConstraintLayout>(R.id.const_pop_time)
                        group ?.visibility=View.GONE
                        tvCancel?.setOnClickListener { pvTime?.dismiss() }
                        imgClose?.setOnClickListener { pvTime?.dismiss() }
                        tvSure?.setOnClickListener {
                            pvTime?.returnData()
                            pvTime?.dismiss()
                        }

                    }
                }
            )
            .build()
        pvTime?.let{
            it.show()
        }
        // Relies on constPopTime from customLayout; while it is null nothing is padded.
        setNavigation()
    }
    /**
     * Padding is the navigation bar height minus 20dp; where 20dp is 40px, a 48px bar gives 8px,
     * and a result of zero or less adds none.
     */
    private fun setNavigation() {  //为虚拟导航栏留出底部空间
        if (constPopTime == null) return
        val height = NavigationBarInfo.getNavigationBarHeight(mActivity)-DisplayUtil.dip2px(mActivity, 20f)
        if (height <= 0) return
        val params = constPopTime ?. layoutParams
        constPopTime ?. setPadding(0, 0, 0, height)
        constPopTime ?. layoutParams = params
    }

    /**
     * Acts only on REQUEST_CODE results carrying a "plate" extra, so a cancelled pick leaves the
     * screen unchanged. A new plate reloads packages, which clears any earlier package choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==REQUEST_CODE){
            data ?.getSerializableExtra("plate") ?.let {
                val bean=it as BagPlatesBean
                findViewById<TextView>(R.id.tv_plate).text=bean.plateNo
                plateBean=bean
                submit.text="立即支付"
                getBagPkg()
            }


        }

    }

    /**
     * Records the method chosen in the popup for goToPay to read.
     */
    override fun onSelect(index: Int) {
        payType=index
    }


    private var payType =0 //0：支付宝；1：微信；2：钱包余额
    //收到支付方式确认
    override fun goToPay() {
        // Maps payType to the payType sent in the request: 0 becomes 1, 2 becomes 3, and 1 or any
        // other value stays 2.
        var payTpye=2
        when(payType){
            0->{
                payTpye=1
            }
            2->{
                payTpye=3
                // Wallet payment stops here when the price exceeds the cached balance, e.g. price
                // 3000 against balance 2500; parkBag must be non-null at this point.
                if(parkBag?.price!! >userMoney){ //余额不足
                    ToastUtil.getInstance().showToast("余额不足")
                    return
                }
            }
        }

        // Fields come from the current plate, package and start-date text; map is null only if
        // submit was never pressed.
        map ?. let {
            it["parkId"]=parkId
            it["bagId"]=bagId ?:""
            it["ruleId"]=mRuleId
            it["plateNoList"]=plateBean ?. plateNo
            it["plateColorList"]=plateBean ?. plateColor
            it["pkgType"]=parkBag ?. pkgType
            it["duration"]=parkBag ?. duration?:null
            it["startTime"]=findViewById<TextView>(R.id.tv_start_time).text
            it["payType"]=payTpye//付费类型
            it["berthType"]=1
            it["berthNo"]=""

        }




        // The answer arrives in preOrderPaySuccess or preOrderPayFail.
        mPresenter.preOrderPay(map !!) //包月预支付订单

    }
     /**
      * Parses the prepay JSON into WxOrderBean1 and hands its fields to the WeChat SDK; it stops
      * with a toast when the WeChat app is missing.
      */
     private fun payByWx(prepay: String) {
         val wxOrderBean=Gson().fromJson(prepay, WxOrderBean1::class.java)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false)
        api.registerApp("YOUR_WX_APP_ID")
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        val request = PayReq()
        request.appId =wxOrderBean.appid
        request.partnerId = wxOrderBean.partnerid
        request.prepayId = wxOrderBean.prepayid

        request.packageValue = "Sign=WXPay"
        request.nonceStr = wxOrderBean.noncestr
        request.timeStamp =wxOrderBean.timestamp

        request.sign = wxOrderBean.sign
        // 调起微信支付
        api.sendReq(request)
    }
    /**
     * payV2 blocks, so it runs on a new thread, and its result map is posted to mHandler as what 2
     * so that UI work happens on the handler's thread.
     */
    private fun payForAli(params:String){

        changeLoad("支付中...")
        val runnable = Runnable { // 构造PayTask 对象
            val alipay = PayTask(mActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(params, true)
            LogUtils.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

     /**
      * Handles two message kinds: what 2 carries the Alipay result map, and what 0 is a polling
      * tick. Each tick uses up one retry; starting from 5, the fifth tick closes the screen
      * instead of querying again.
      */
     var mHandler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    dismissload()
                    val payResult = PayResult((msg.obj as Map<String, String>))
                    /**
                    对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。 */
                    val resultInfo: String = payResult.getResult() // 同步返回需要验证的信息
                    val resultStatus: String = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // todo 该支付结果可用来辅助判断支付是否成功,交易订单的状态请以异步通知为准
                        shortToast("支付成功")


                        // A success status starts the order-state polling with the stored bill
                        // number.
                        checkOrderState()
                    } else {
                        // Any other status leaves the screen open without querying.
                        shortToast("支付失败...") }
                }
                0 -> {
                    retryCount--
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        finish()
                    } else {
                        checkOrderState()
                    }
                }
                else -> {

                }
            }
        }
        }
    private var retryCount = 5
    /**
     * Sends nothing without a bill number, so a broadcast or tick before a pre-order succeeds is
     * ignored; answers arrive in onePayOneBagResult.
     */
    private fun checkOrderState() {
        if (biillNo.isNullOrBlank()) {
            return
        }
        mPresenter.payOnebagResult(biillNo ?: "")
    }
    /**
     * Set from the pre-order response and cleared to an empty string once the order is paid.
     */
    private var biillNo: String? = null
    /**
     * Actions this screen listens for; onReceive handles both.
     */
    override fun filterActions(): Array<String?> {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    /**
     * ACTION_FINISH closes the screen, while ACTION_PAY_SUCC triggers an order-state query that
     * only goes out once a bill number is stored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) { //支付回调成功
            //查询订单支付结果
            checkOrderState()
        }
    }








}
