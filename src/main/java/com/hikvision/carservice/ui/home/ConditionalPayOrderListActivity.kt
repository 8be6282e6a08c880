/*
 * Lists unpaid parking orders for the plate passed in the intent, lets the user select some or all
 * of them, and pays the selection by Alipay, WeChat or wallet. The presenter delivers orders and
 * wallet balance through the viewadapter callbacks. Selection changes keep payTotalMoney in step
 * and enable the pay button only when it is non-zero. The bottom pop window reports the chosen
 * method through onSelect and starts payment through goToPay. After a payment, an ACTION_PAY_SUCC
 * broadcast or an EventHomeRefresh event triggers a refresh that reloads the list and resets all
 * selection.
 */
package com.hikvision.carservice.ui.home

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.HomePartOrderViewBean
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean1
import com.hikvision.carservice.ben.OrderPayWalletBean
import com.hikvision.carservice.ben.WxOrderBean1
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.my.adapter.ConditionOrderAdapter
import com.hikvision.carservice.ui.my.api.MoreOrderPayAliApi
import com.hikvision.carservice.ui.my.api.MoreOrderPayWalletApi
import com.hikvision.carservice.ui.my.api.MoreOrderPayWxApi
import com.hikvision.carservice.ui.my.event.EventHomeRefresh
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hikvision.carservice.widget.ExchangeTextView
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConditionalPayOrderListActivity : BaseActivity<OrderPresenter,BaseModel>(),IOnItemClick<HomePartOrderBean>,View.OnClickListener,OrderBottomPopWindow.OnPlatformSelectListener {


    /**
     * Built in initEveryOne; its data list is what selection, select-all and goPay iterate over.
     */
    private var orderAdapter:ConditionOrderAdapter?=null
    /**
     * Flipped only by setAllSelectData and cleared on each list load. Deselecting a single row
     * greys the icon but leaves this true, so the next select-all tap clears everything.
     */
    private var isAllSelect=false
    private var popupWindow:OrderBottomPopWindow?=null
    /**
     * Wallet balance from getMoneySucc, shown in the pop window and compared with payTotalMoney
     * before a wallet payment.
     */
    private var userMoney=0
    /**
     * Sum of leftMoney over the selected rows, divided by 100 for display. For example, selected
     * rows of 1500 and 250 give 1750, shown as "17.50".
     */
    private var payTotalMoney=0.0
    /**
     * Handed to the adapter through setNewInstance, so clearing it on each load empties the
     * adapter's backing list.
     */
    private var mList=ArrayList<HomePartOrderViewBean>()
    /**
     * Stays -1 until onSelect is called; any value other than 0, 1 or 2 makes goPay reopen the pop
     * window.
     */
    private var payWay=-1//0 支付宝 1 微信 2 钱包
    /**
     * Receives presenter results on this screen's behalf once bindViewAndModel has linked it.
     */
    private   val viewadapter = object : OrderViewAdapter() {

        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }

        override fun getPlateOrderSucc(list: List<HomePartOrderBean>?) {
            super.getPlateOrderSucc(list)
          findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // Old rows, the total, the pay button and select-all are all reset before the new
            // result is applied, so no earlier selection survives a refresh.
            mList.clear()
            // Totals, button state and select-all are reset for every result, an empty one too.
               payTotalMoney=0.0
              findViewById<TextView>(R.id.allTempNumValueTv).text=DecimalFormat("0.00").format(payTotalMoney/100f)
                payState(false)
                orderAdapter?.data?.clear()
                isAllSelect=false
                findViewById<ImageView>(R.id.selectTempAllBtn).setBackgroundResource(R.mipmap.icon_cirlce_gray)
            // A null or empty list leaves the adapter empty, which shows the empty view set up in
            // initEveryOne.
            if (list != null && list.isNotEmpty()){
                  var rows=ArrayList<HomePartOrderViewBean>()
                  for (item in list){
                      // Each order is wrapped in a row whose payView starts null; setAllSelectData
                      // reaches payView only through a safe call.
                      rows.add(HomePartOrderViewBean(null,item))
                  }
                 orderAdapter?.setList(rows)
            }
            orderAdapter?.notifyDataSetChanged()
        }

        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            // Cached so that later openings of the pay pop window can reuse the balance without
            // another request.
            userMoney = money
            popupWindow?.setWalletText(money, findViewById<TextView>(R.id.allTempNumValueTv)?.text.toString())
        }

        override fun checkPaySucc() {
            super.checkPaySucc()
            // onMessageEvent below subscribes to EventHomeRefresh and responds to it with a list
            // refresh.
            EventBus.getDefault().post(EventHomeRefresh(""))
        }

    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        // Each tap toggles select-all and recomputes the total from scratch.
        findViewById<ImageView>(R.id.selectTempAllBtn).clicks().subscribe {
            setAllSelectData()
        }
        findViewById<ExchangeTextView>(R.id.tvTemPay).clicks().subscribe {
            // The total text and pay state are pushed to the pop window on every opening, so it
            // reflects the current selection.
            popupWindow?.show(findViewById<ConstraintLayout>(R.id.allTempPayLayout))
            popupWindow?.setWalletText(userMoney,  findViewById<TextView>(R.id.allTempNumValueTv).text.toString())
            popupWindow?.payState(payTotalMoney!=0.0)
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text="停车缴费"
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // A pull-to-refresh repeats the initial loads, reading the plate from the intent each
            // time.
            var plate=intent.getStringExtra("plate")
            mPresenter.checkPlateOrder(plate)
            mPresenter.getWalletMoney()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        var list=ArrayList<HomePartOrderViewBean>()
        var select=object :ConditionOrderAdapter.ISelect{
            override fun select(pos: Int, bean: HomePartOrderViewBean, payType: Int) {
               // payType 1 toggles the row's selection; any other value opens PartPayActivity for
               // that single order.
               if (payType==1){
                   bean.bean.isSelect=!bean.bean.isSelect
                   if (bean.bean.isSelect==false){
                       // The total is adjusted by the row's leftMoney on each toggle rather than
                       // recomputed. The !! throws if leftMoney is null.
                       payTotalMoney-=bean.bean.leftMoney!!
                       findViewById<ImageView>(R.id.selectTempAllBtn).setBackgroundResource(R.mipmap.icon_cirlce_gray)
                   }else{
                       payTotalMoney+=bean.bean.leftMoney!!
                   }
                   orderAdapter?.notifyDataSetChanged()
                   findViewById<TextView>(R.id.allTempNumValueTv).text=DecimalFormat("0.00").format(payTotalMoney/100f)
                   // The pay button turns on only while at least one selected amount keeps the
                   // total non-zero.
                   payState(payTotalMoney!=0.0)
               }else{
                   starActivity(PartPayActivity::class.java,"bean",bean.bean)
               }

            }

        }
        // Starts on an empty local list, which setNewInstance(mList) replaces further down.
        orderAdapter=ConditionOrderAdapter(list,select)
       findViewById<RecyclerView>(R.id.recyclerview).apply{
            layoutManager = LinearLayoutManager(context)
            adapter = orderAdapter
        }

        // Shown by the adapter whenever it holds no rows.
        val emptyView: View = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        val tv = emptyView.findViewById<TextView>(R.id.empty_tips_tv)
        tv.text = "暂无订单"
        orderAdapter?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            SpaceItemDecoration(
                DisplayUtil.dip2px(applicationContext, 10f)
            )
        )
        findViewById<RecyclerView>(R.id.recyclerview).adapter=orderAdapter
        // From here on, the adapter's data is mList itself, which getPlateOrderSucc clears.
        orderAdapter?.setNewInstance(mList)
        var plate=intent.getStringExtra("plate")
        mPresenter.checkPlateOrder(plate)
        // The pop window is created after the first requests are sent. Until then, popupWindow
        // calls are skipped by the safe calls.
        popupWindow= OrderBottomPopWindow(mActivity,userMoney,this)
        // The balance arrives later through getMoneySucc.
        mPresenter.getWalletMoney()
    }


    override fun onItemClick(position: Int, payType: Int, bean: HomePartOrderBean?) {
        // Opens the single-order payment screen with the clicked order.
        starActivity(PartPayActivity::class.java,"bean",bean)
    }

    /**
     *
     *  //设置支付按钮的背景
     *
     */
    private fun payState(isPay:Boolean){
        findViewById<ExchangeTextView>(R.id.tvTemPay).setTvBackground(isPay)
        findViewById<ExchangeTextView>(R.id.tvTemPay).isEnabled=isPay
    }

    override fun getLayoutId(): Int {
      return R.layout.activity_temporary_order
    }

    override fun filterActions(): Array<String>? {
        // Only these two broadcast actions reach onReceive.
        return arrayOf("ACTION_FINISH","ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // ACTION_FINISH closes the screen. ACTION_PAY_SUCC shows a toast and calls autoRefresh,
        // which runs the refresh listener's reload.
        if ("ACTION_FINISH"==intent?.action)
            finish()
        else if("ACTION_PAY_SUCC"==intent?.action){
            shortToast("支付成功")
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun onClick(v: View?) {
       finish()
    }

    /**
     *
     *  余额支付
     *
     */
    private fun walletPay(orderId: String) {
        // The loading dialog is hidden in both callbacks below.
        changeLoad("正在支付")
        EasyHttp.post(this)
            .api(
                MoreOrderPayWalletApi().setArrearsIds(orderId)
            )
            .request(object : BusinessCallback<HttpData<OrderPayWalletBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<OrderPayWalletBean>
                    super.onBusinessSucceed(data)
                    dismissload()
                    Log.d("订单支付", "onBusinessSucceed: ${data.data}")
                    val bean = data.data
                    if (bean!=null) {
                        // A non-null result broadcasts ACTION_PAY_SUCC, which this screen handles
                        // with a refresh. checkOrderState then confirms by billNo, and its success
                        // posts EventHomeRefresh.
                        sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        mPresenter.checkOrderState(bean.billNo)
                    }
                }

                override fun onBusinessFailed(data: HttpData<Any>) {
                    super.onBusinessFailed(data)
                    // A failed request only hides the loading dialog; the selection is kept.
                    dismissload()
                }
            })
    }

    /** 微信支付 */
    private fun wxPay(orderId: String) {
        val wxapi = WXAPIFactory.createWXAPI(this, null)
        // Returns before any server request when WeChat is not installed.
        if (!wxapi.isWXAppInstalled){
            shortToast("未安装微信客户端，请先下载")
            return
        }
        EasyHttp.post(this)
            .api(
                MoreOrderPayWxApi().setArrearsIds(orderId)
            )
            .request(object : BusinessCallback<HttpData<OrderPayInfoBean1>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<OrderPayInfoBean1>
                    super.onBusinessSucceed(data)
                    val bean = data.data
                    if (bean.prepay!=null){
                        // Stored for checkOrderState calls made from message 0 in mHandler.
                        biillNo=bean.billNo
                        payByWx(bean.prepay)
                    }
                }
            })
    }
    private fun aliPay(orderId: String) {
        EasyHttp.post(this)
            .api(
                MoreOrderPayAliApi().setArrearsIds(orderId)
            )
            .request(object : BusinessCallback<HttpData<OrderPayAliInfoBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<OrderPayAliInfoBean>
                    super.onBusinessSucceed(data)
                    val info = data.data
                    if (info?.prepay!=null){
                        biillNo=info.billNo
                        payForAli(info.prepay)
                    }
                }
            })
    }
    /**
     *  微信支付
     */
    private fun payByWx(prepay: String) {
        // The prepay string is JSON whose fields are copied into the PayReq. packageValue is the
        // fixed "Sign=WXPay".
        val bean = Gson().fromJson(prepay, WxOrderBean1::class.java)
        val appId = "YOUR_WECHAT_APP_ID" // 填应用AppId
        val api = WXAPIFactory.createWXAPI(mActivity, appId, false)
        // The app is registered before sendReq sends the request.
        api.registerApp(appId)
        val req = PayReq()
        req.appId = bean.appid
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        api.sendReq(req)
    }
    /**
     *  阿里支付
     */
    private fun payForAli(params: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
        // returns to mHandler as message 2, where the loading dialog is hidden.
        changeLoad("支付中...")
        val runnable = Runnable { // 构造PayTask 对象
            val alipay = PayTask(mActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString() + "")
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the activity.
     */
    var mHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        // Each message 0 counts down from the 5 set in goPay and re-queries
                        // biillNo. The fifth message brings the count to 0, which stops the
                        // polling and hides loading.
                        retryCount--
                        if(retryCount<=0){
                            removeMessages(0)
                            dismissload()
                        }else{
                            mPresenter.checkOrderState(biillNo)
                        }
                    }
                    2 -> {
                        dismissload()
                        // The cast expects the map from payV2. PayResult reads resultStatus from
                        // it.
                        val map = msg.obj as Map<String?, String?>
                        val payResult = PayResult(map)

                        val resultInfo = payResult.result
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为“9000”则代表支付成功
                        if ("9000" == resultStatus) {
                            // This broadcast drives the same refresh that a wallet payment
                            // triggers.
                            sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            shortToast("支付失败...")
                        }
                    }
                    else -> {}
                }
            }
        }

    /**
     *  全选
     */
    private fun setAllSelectData() {
        // The total is rebuilt from zero each time, so earlier single toggles do not double-count.
        payTotalMoney=0.0
        isAllSelect = !isAllSelect
       findViewById<ImageView>(R.id.selectTempAllBtn).setBackgroundResource(
            if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_cirlce_gray
        )
        orderAdapter?.data?.let {
            for (item in it) {
                var payView=item.payView
                var mbean = item.bean
                payView?.setBackgroundResource(
                    if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_cirlce_gray
                )
                // Selecting adds every row's leftMoney. For example, three rows of 500 give 1500,
                // shown as "15.00". Deselecting leaves the total at zero.
                if (isAllSelect) {
                    mbean.isSelect = true
                    payTotalMoney+=mbean.leftMoney!!
                } else {
                    mbean.isSelect = false
                    payTotalMoney=0.0
                }
            }
        }
        findViewById<TextView>(R.id.allTempNumValueTv).text=DecimalFormat("0.00").format(payTotalMoney/100f)
        payState(payTotalMoney!=0.0)
    }
    /**
     * Reset to 5 by every goPay call.
     */
    private var retryCount=5
    /**
     * Holds the bill number of the last Alipay or WeChat order request.
     */
    private var biillNo=""
    private fun goPay() {
        retryCount=5
        var ids=""
        // Each selected arrearsId is prepended with a trailing comma, and the last comma is then
        // dropped. Selecting A and then B gives "B,A," and finally "B,A". With no selection, ids
        // stays "".
        orderAdapter?.data?.filter {
            it.bean.isSelect
        }?.forEach {
            ids="${it.bean.arrearsId},"+ids
        }
        ids=ids.dropLast(1)
        when(payWay){
            0->{
                aliPay(ids)
            }
            1->{
                wxPay(ids)
            }
            2->{
                // The check is strict, so a balance exactly equal to the total is refused with a
                // toast.
                if (userMoney>payTotalMoney){
                    walletPay(ids)
                }else{
                    shortToast("钱包余额不足以抵扣当前费用,请选择其他付款方式")
                }
            }
            else->{
                // No method chosen yet: the pop window is reopened instead of paying.
                popupWindow?.show(findViewById<ConstraintLayout>(R.id.allTempPayLayout))
            }
        }
    }

    override fun onSelect(pay: Int) {
        // The method is stored until goToPay. The pay button is re-evaluated against the current
        // total.
        payWay=pay
        payState(payTotalMoney!=0.0)
    }

    override fun goToPay() {
       // Called by the pop window when the user confirms payment.
       goPay()
    }


    /**
     * Delivered on the main thread, so the refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHomeRefresh?) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

}
