/*
 * Wallet top-up screen that shows the balance and a three-column grid of recharge amounts, takes a
 * payment platform from a bottom pop-up, asks the presenter for a recharge order and launches the
 * WeChat or Alipay SDK with it. At startup the grid gets six default amounts, which the
 * presenter's amount list replaces when it arrives. Submit opens the pop-up, and goToPay sends the
 * selected amount, held as a fen string, to the presenter method matching payWay. The presenter
 * callbacks store the bill number and start the SDK payment. A later ACTION_PAY_SUCC broadcast
 * starts order-state checks, which mHandler repeats every 2 s after each failure until retryCount
 * runs out.
 */
package com.hikvision.carservice.ui.my.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.hikvision.baselib.bean.WxOrderBean
import com.hikvision.carservice.ui.ext.clickWithTrigger
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.MoneyTypeBean
import com.hikvision.carservice.ben.MoneyTypeObjiect
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.presenter.WalletPresenter
import com.hikvision.carservice.ui.my.adapter.WalletAdapter
import com.hikvision.carservice.ui.my.event.EventSetPsw
import com.hikvision.carservice.ui.my.integral.EventTaskItem
import com.hikvision.carservice.ui.my.model.AccountDetailsBean
import com.hikvision.carservice.ui.my.model.WalletItemBean
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.viewadapter.WalletViewAdapter
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.jakewharton.rxbinding4.view.clicks
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_wallet.*
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Also receives the pop-up's callbacks: onSelect records the platform and goToPay starts the order
 * request.
 */
class WalletActivity : BaseActivity<WalletPresenter, BaseModel>(), OrderBottomPopWindow.OnPlatformSelectListener {

    /**
     * 0 selects the Alipay request in goToPay; any other index from onSelect selects the WeChat
     * request.
     */
    private var payWay = 0 //默认是 支付宝0
    private var popupWindow: OrderBottomPopWindow? = null
    /**
     * Empty means nothing payable is selected, and chargWallet then refuses to open the pop-up.
     */
    var mSelecttedAmount = ""   //选中的充值金额: fen
    var mSelecttedPayMethod = "wechatPay"  //选中的支付方式

    var moneyTypeList = ArrayList<WalletItemBean>()
    var oldMoneyTypeList = ArrayList<WalletItemBean>()
    /**
     * Set from the order response before the SDK starts, so that every later checkOrderState call
     * refers to this order.
     */
    private var biillNo: String = ""
    /**
     * Counts the remaining order-state checks; it is reset only when a new charge starts.
     */
    private var retryCount = 5

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }

        wallet_layout.clickWithTrigger {
            starActivity(AccountDetailActivity::class.java)
        }

        submit.clicks().subscribe {
            chargWallet()
        }
    }

    private fun chargWallet() {
        // Reset before each charge so that a new payment gets the full set of status checks.
        retryCount = 5
        if (mSelecttedAmount.isEmpty()){
            shortToast("请输入金额")
            return
        }
        popupWindow?.apply {
            // Converts fen to yuan for display, e.g. "5000" becomes 50.00, which is shown as
            // "50.00".
            setWalletText(0, DecimalFormat("0.00").format(mSelecttedAmount.toInt() / 100f))
        }
        popupWindow?.payState(true)
        popupWindow?.showWallet(false)
        popupWindow?.show(root_wallet)

    }


    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        initRecycler()
        initInfo()
        wallet_layout.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline?) {
                outline?.setRoundRect(0, 0, view.width, view.height, DisplayUtil.dip2px(mActivity, 6f).toFloat())
            }
        }
        wallet_layout.clipToOutline = true
        // Created once here and reused on every submit; chargWallet only updates its text and
        // state before showing it.
        popupWindow = OrderBottomPopWindow(mActivity,0,this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initInfo() {
        first_order_tips.text = String.format(getString(R.string.first_order_tips), "1")
    }


    /**
     * Builds the WeChat pay request from the server-signed prepay fields and hands it to the
     * WeChat app. The result does not come back through this method.
     */
    private fun payByWx(bean: WxOrderBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.registerApp("YOUR_WX_APP_ID")
        val request = PayReq()
        request.appId = bean.appid
        request.partnerId = bean.partnerid
        request.prepayId = bean.prepayid
        request.packageValue = "Sign=WXPay"
        request.nonceStr = bean.nonceStr
        request.timeStamp = bean.timeStamp
        request.sign = bean.paySign
        api.sendReq(request)
    }

    /**
     * payV2 blocks until Alipay returns, so it runs on its own thread, and the result map is
     * posted to mHandler as message 2 for handling on the main thread.
     */
    private fun payForAli(params: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(params, true)
            Log.i("msp", result.toString())
            var msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        changeLoad("支付中...")

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Only these two actions reach onReceive.
     */
    override fun filterActions() = arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            // Throws if no order has been created in this activity yet, since biillNo is then
            // still empty.
            mPresenter.checkOrderState(biillNo!!)
        }
    }

    /**
     * Receives the presenter's results and turns them into UI updates and payment launches.
     */
    private val viewadapter: WalletViewAdapter =
        object : WalletViewAdapter() {
            override fun showLoading(content: String?) {
                changeLoad(content)
            }

            override fun dismissLoading() {
                dismissload()
            }

            override fun httpError(displayMessage: String?) {
                shortToast(displayMessage)
            }

            // Posts an event for other screens and leaves this screen unchanged.
            override fun getMoneySucc(wallet: Int) {
                EventBus.getDefault().post(EventTaskItem(""))
            }

            override fun rechargeAccountMoney(bean: OrderPayInfoBean?) {
                super.rechargeAccountMoney(bean)
                bean?.run {
                    // Throws if the response has no billNo or prepay, so the payment is not
                    // started.
                    biillNo = bean.billNo!!
                    payByWx(bean.prepay!!)
                }
            }

            override fun getAccountDetailsList(beans: List<AccountDetailsBean>?) {
                super.getAccountDetailsList(beans)
            }

            override fun rechargeAccountAliMoney(bean: OrderPayAliInfoBean?) {
                super.rechargeAccountAliMoney(bean)
                bean?.run {
                    biillNo = bean.billNo!!
                    payForAli(bean.prepay!!)
                }
            }

            override fun getMoneyTypeList(bean: MoneyTypeObjiect?) {
                super.getMoneyTypeList(bean)
                moneyTypeList.clear()
                if (bean != null){
                    // The balance arrives in fen, e.g. 12345 is shown as "123.45".
                    balance_value.text = DecimalFormat("0.00").format(bean.balance / 100f)
                    moneyTypeList.addAll(generateRecyclerDates(bean.list))
                    moneyTypeList.get(0).apply {
                        beSelectted = true
                    }
                    // The list is never empty here because generateRecyclerDates always appends a
                    // blank entry. The first entry is preselected and its yuan amount is stored in
                    // fen; when it is the blank entry the amount stays empty, as on tapping it.
                    val amount = moneyTypeList.get(0).amount.trim()
                    mSelecttedAmount = if (amount.isEmpty()) "" else (amount.toInt() * 100).toString()
                    submit.isEnabled = true


                }
                // Runs even when the bean is null, so the grid then shows an empty list.
                recyclerview.adapter?.notifyDataSetChanged()

            }

            override fun checkPaySucc() {
                super.checkPaySucc()
                // Passes the displayed balance text on to the result screen, then notifies
                // listeners and closes this screen.
                starActivity(ChargeResultlActivity::class.java,"data",
                    balance_value.text.trim().toString())
                EventBus.getDefault().post(EventSetPsw(""))
                EventBus.getDefault().post(EventTaskItem(""))
                finish()
            }

            override fun checkPayFail() {
                super.checkPayFail()
                // Rechecks 2 s later through message 0 until mHandler runs out of retries.
                mHandler?.sendEmptyMessageDelayed(0,2000)
            }


        }




    /**
     * The no-argument Handler is bound to the thread that creates it, which is the main thread
     * while the activity is constructed, so UI calls here are allowed.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg?.what) {
                2 -> {
                    dismissload()
                    // The Alipay result map is wrapped in PayResult to read its status code.
                    val payResult = PayResult(msg.obj as Map<String,String>)
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // Sends the same broadcast this activity listens for, so Alipay success
                        // goes through the checkOrderState path in onReceive.
                        sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")
                    } else {
                        shortToast("支付失败...")
                    }
                }
                0 -> {
                    // Starting at 5, failures leave 4, 3, 2 and 1 with a new check each time, and
                    // reaching 0 gives up. That makes five checks in total, and the last failure
                    // adds a 2 s wait.
                    --retryCount
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        shortToast("支付失败...")
                    } else {
                        mPresenter.checkOrderState(biillNo!!)
                    }
                }
            }
        }
    }


    /**
     * 转换 集合 - recyclerview
     */
    private fun generateRecyclerDates(beans: List<MoneyTypeBean>?): java.util.ArrayList<WalletItemBean> {
        // Clears the shared list as a side effect, so callers always add the result to an empty
        // moneyTypeList.
        moneyTypeList.clear()
        var recyclerDates = java.util.ArrayList<WalletItemBean>()
        if (beans == null) {
            // Default yuan amounts used until the server list arrives. The padded " 50" and " 20"
            // are trimmed before conversion to fen.
            recyclerDates.add(WalletItemBean("500","",""))
            recyclerDates.add(WalletItemBean("200","",""))
            recyclerDates.add(WalletItemBean("100","",""))
            recyclerDates.add(WalletItemBean(" 50","",""))
            recyclerDates.add(WalletItemBean(" 20","",""))
            recyclerDates.add(WalletItemBean("","",""))
        } else {
            beans.forEach {
                val tag = it.tagName
                recyclerDates.add(
                    WalletItemBean(
                    AppUtil.numFormat(it.amount).toString(),
                    (if (tag.isNullOrEmpty()) "" else tag).toString(),
                    it.explain
                ))
            }
            // The trailing blank entry means the list is never empty; selecting it clears the
            // amount.
            recyclerDates.add(WalletItemBean("","",""))
        }
        return recyclerDates
    }


    private fun initRecycler() {
        // Shows the defaults at once; the presenter call below replaces them later.
        moneyTypeList.addAll(generateRecyclerDates(null))
        recyclerview.layoutManager = GridLayoutManager(this, 3)
        recyclerview.adapter =
            WalletAdapter(moneyTypeList, WalletAdapter.ISelect { position ->
                // 标记选中项并记录对应的充值金额（分）
                moneyTypeList.forEachIndexed { index, item -> item.beSelectted = index == position }
                // Yuan are converted to fen, e.g. "200" gives "20000" and " 50" gives "5000".
                // toInt throws if the text is not a whole number.
                val amount = moneyTypeList[position].amount.trim()
                mSelecttedAmount = if (amount.isEmpty()) "" else (amount.toInt() * 100).toString()
                recyclerview.adapter?.notifyDataSetChanged()
            })
        // The reply arrives in getMoneyTypeList and replaces the default amounts.
        mPresenter.getMoneyTypeList()

    }

    override fun onSelect(index: Int) {
        // The index comes straight from the pop-up; goToPay only tests whether it is 0.
        payWay = index
    }

    override fun goToPay() {
        if (payWay == 0) {
            mPresenter.rechargeAliAccountMoney(mSelecttedAmount)
        } else {
            mPresenter.rechargeAccountMoney(mSelecttedAmount)
        }
    }

}
