/*
 * Shows one tab of parking orders, filtered by a state read from the fragment arguments. The user
 * can select orders, which sums their outstanding amounts, and pay them through Alipay, WeChat Pay
 * or a wallet. refreshDatas and loadMore page the list, using the last item's recordId as the
 * cursor. goPay joins the selected arrearsIds and dispatches on payWay, which the bottom popup
 * sets through onSelect; each route stores the returned bill number in biillNo. The presenter's
 * checkOrderState confirms payment and answers through viewadapter; a failed check posts message 0
 * to mHandler, which re-checks until retryCount runs out.
 */
package com.hikvision.carservice.ui.my.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.baselib.bean.WxOrderBean
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.HomePartOrderViewBean
import com.hikvision.carservice.ben.OrderPayAliInfoBean
import com.hikvision.carservice.ben.OrderPayInfoBean
import com.hikvision.carservice.ben.OrderPayWalletBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.home.PartPayActivity
import com.hikvision.carservice.ui.my.adapter.OrderAdapter
import com.hikvision.carservice.ui.my.api.MoreOrderPayAliApi
import com.hikvision.carservice.ui.my.api.MoreOrderPayWalletApi
import com.hikvision.carservice.ui.my.api.MoreOrderPayWxApi
import com.hikvision.carservice.ui.my.api.ParckingOrderListApi
import com.hikvision.carservice.ui.my.event.EventHomeRefresh
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.PayResult
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hikvision.carservice.widget.ExchangeTextView
import com.hikvision.carservice.widget.pop.OrderBottomPopWindow
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the popup's listener, so onSelect and goToPay are the entry points from the
 * payment-method popup into goPay.
 */
class OrderItemFragment : BaseFragment<OrderPresenter, BaseModel>(),
    OrderBottomPopWindow.OnPlatformSelectListener {
    private var orderAdapter: OrderAdapter? = null
    /**
     * Sent with every list request; a page that returns fewer items than this ends load-more.
     */
    private val pageSize: Int = 10
    /**
     * Order-state filter sent to ParckingOrderListApi; initEveryOne replaces it with the
     * "OrderItem" argument, or 1 when absent.
     */
    private var state = 1
    /**
     * Toggled by setAllSelectData and forced back to false on every refresh.
     */
    private var isAllSelect = false
    /**
     * Running sum of leftMoney over the selected rows, shown divided by 100 with two decimals;
     * selecting rows of 250 and 1300 gives 1550, displayed as "15.50".
     */
    private var payTotalMoney = 0.0
    private var popupWindow: OrderBottomPopWindow? = null
    /**
     * Wallet balance delivered by getMoneySucc and passed to the popup's wallet text.
     */
    private var userMoney = 0
    /**
     * -1 until the popup reports a choice; goPay treats 0 as Alipay, 1 as WeChat and 2 as wallet,
     * and any other value reopens the popup.
     */
    private var payWay = -1
    /**
     * Bill number of the latest payment request, read by the retry handler and by the
     * ACTION_PAY_SUCC branch of onReceive.
     */
    private var biillNo = ""
    /**
     * Remaining state re-checks, reset to 5 by each goPay.
     */
    private var retryCount = 5

    /**
     * Message 0 is a delayed re-check after a failed state check; message 2 carries the Alipay
     * result posted from the worker thread in payForAli.
     */
    @SuppressLint("HandlerLeak")
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // The decrement comes before the check, so starting from 5 there are four
                    // re-checks at values 4, 3, 2 and 1; the fifth message reaches 0 and shows the
                    // failure toast.
                    retryCount--
                    if (retryCount <= 0) {
                        removeMessages(0)
                        dismissload()
                        shortToast("支付失败...")
                    } else {
                        // The answer comes back to checkPaySucc or checkPayFail in viewadapter,
                        // and a failure schedules the next message 0.
                        mPresenter?.checkOrderState(biillNo)
                    }


                }

                2 -> {
                    dismissload()
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // onReceive in this fragment handles this action and asks the server to
                        // confirm biillNo, so an SDK success still goes through checkOrderState.
                        activity?.sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")
                    } else {
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * Presenter callbacks arrive here once bindViewAndModel has run; they drive the loading
     * dialog, toasts, the retry loop and the wallet display.
     */
    private val viewadapter = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        // The server confirmed the bill, so EventHomeRefresh subscribers are notified and this
        // list reloads, which also clears the selection.
        override fun checkPaySucc() {
            super.checkPaySucc()
            EventBus.getDefault().post(EventHomeRefresh(""))
            ToastUtils.showShort("支付成功")
            refreshDatas()
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Schedules one re-check two seconds later; the handler decrements retryCount before
            // checking again.
            mHandler.sendEmptyMessageDelayed(0,2000)
        }

        override fun getMoneySucc(money: Int) {
            super.getMoneySucc(money)
            userMoney = money
            // Refreshes the popup with the new balance and the current total, for example 1550
            // shown as "15.50".
            popupWindow?.setWalletText(money, DecimalFormat("0.00").format(payTotalMoney/100F))
        }
    }

    override fun bindViewAndModel() {
        // Without this binding the presenter has no view to report state checks or the wallet
        // balance to.
        mPresenter?.bindModeAndView(mModel,viewadapter)
    }

    override fun initEveryOne() {
        super.initEveryOne()
        state = arguments?.getInt("OrderItem") ?: 1
        initRecycler()
        requireView().findViewById<ConstraintLayout>(R.id.allPayLayout).show(state == 2)
        requireView().findViewById<LinearLayout>(R.id.selectAllLayout).clicks().subscribe {
            setAllSelectData()
        }

        // Created with whatever userMoney holds at this point; the pay click below pushes the
        // current balance and total again each time.
        popupWindow = OrderBottomPopWindow(activity as AppCompatActivity, userMoney, this)


        requireView().findViewById<ExchangeTextView>(R.id.tvPay).clicks().subscribe {
            // Anchored to the pay bar; payState(true) on the popup follows right after the wallet
            // text update.
            popupWindow?.show(requireView().findViewById<ConstraintLayout>(R.id.allPayLayout))
            popupWindow?.setWalletText(userMoney, DecimalFormat("0.00").format(payTotalMoney/100F))
            popupWindow?.payState(true)
        }
    }

    /**
     * Joins the selected arrearsIds by prepending each one and a comma, then drops the trailing
     * comma. For example, ids A then B give "A,", then "B,A,", then "B,A".
     */
    fun goPay() {
        // Each payment attempt gets a fresh retry budget for the state-check loop.
        retryCount = 5
        var arrearsIds = ""
        orderAdapter?.data?.filter {
            it.bean.isSelect
        }!!.forEach {
            arrearsIds = it.bean.arrearsId+","+arrearsIds
        }
        arrearsIds = arrearsIds.substring(0,arrearsIds.length-1)
        when(payWay) {
            0 -> {
                aliPay(arrearsIds)
            }
            1 -> {
                wxPay(arrearsIds)
            }
            2 -> {
                walletPay(arrearsIds)
            }
            else -> popupWindow?.show(requireView().findViewById<ConstraintLayout>(R.id.allPayLayout))

        }

    }



    /**
     * Wallet payment is settled by the server with no client SDK, so a successful request goes
     * straight to the state check.
     */
    private fun walletPay(arrearsIds: String) {
        changeLoad("正在加载")
        EasyHttp.post(this).api(MoreOrderPayWalletApi().setArrearsIds(arrearsIds)).request(object :
            BusinessCallback<HttpData<OrderPayWalletBean>>(mActivity) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
                Log.d("订单支付", "onBusinessSucceed: ${data.data}")
                val bean = data.data as OrderPayWalletBean
                // the retry handler re-checks with biillNo, so keep it in sync
                biillNo = bean.billNo
                mPresenter?.checkOrderState(biillNo)
                dismissload()
            }

            override fun onBusinessFailed(data: HttpData<*>) {
                super.onBusinessFailed(data)
                dismissload()
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                dismissload()
            }

        })
    }

    /**
     * Checks that the WeChat app is installed before asking the server for prepay data. payByWx
     * then hands the order to WeChat, and this method reads no result from it.
     */
    private fun wxPay(arrearsIds: String) {
        changeLoad("正在加载")
        val api: IWXAPI = WXAPIFactory.createWXAPI(mActivity, null)
        if (!api.isWXAppInstalled) {
            Toast.makeText(mActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            dismissload()
            return
        }

        EasyHttp.post(this).api(MoreOrderPayWxApi().setArrearsIds(arrearsIds))
            .request(object : BusinessCallback<HttpData<OrderPayInfoBean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    val bean = data.data as OrderPayInfoBean
                    // Without prepay data no payment is launched; the loading dialog is simply
                    // dismissed.
                    if (bean.prepay != null) {
                        biillNo = bean.billNo

                        payByWx(bean.prepay)
                    }
                    dismissload()
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissload()
                }

            })
    }

    private fun aliPay(arrearsIds: String) {
        changeLoad("正在加载")
        // The server returns an order string for the Alipay SDK together with the bill number used
        // later for confirmation.
        EasyHttp.post(this).api(MoreOrderPayAliApi().setArrearsIds(arrearsIds))
            .request(object : BusinessCallback<HttpData<OrderPayAliInfoBean>>(mActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    val bean = data.data as OrderPayAliInfoBean
                    if (bean.prepay != null) {
                        biillNo = bean.billNo
                        // Runs the SDK on its own thread and returns at once; the loading dialog
                        // closes when message 2 reaches mHandler.
                        payForAli(bean.prepay)
                    }
                    changeLoad("正在加载")
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissload()
                }
            })
    }

    /**
     * Copies the server-supplied fields into a PayReq; packageValue is the fixed "Sign=WXPay" that
     * the WeChat SDK uses for app payments. sendReq opens the WeChat app.
     */
    private fun payByWx(bean: WxOrderBean) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, "WX_APP_ID", false)
        api.registerApp("WX_APP_ID")
        val request = PayReq()
        request.apply {
            appId = bean.appid
            partnerId = bean.partnerid
            prepayId = bean.prepayid
            packageValue = "Sign=WXPay"
            nonceStr = bean.nonceStr
            timeStamp = bean.timeStamp
            sign = bean.paySign
        }
        api.sendReq(request);
    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread. The result map
     * is posted as message 2, so handling happens on the handler's thread and not on the worker.
     */
    private fun payForAli(params: String) {
        changeLoad("支付中...")
        val runnable = Runnable { // 构造PayTask 对象
            val alipay = PayTask(mActivity)

            // 调用支付接口，获取支付结果
            val result: Map<String, String> = alipay.payV2(params, true)

            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * The broadcast actions this fragment subscribes to; onReceive handles both of them.
     */
    override fun filterActions(): Array<String> {
        return arrayOf( "ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when(intent?.action){
            "ACTION_FINISH" -> {
                activity?.finish()
            }
            "ACTION_PAY_SUCC"-> {
                // Starts server confirmation of the last bill without resetting retryCount, so
                // failures continue from whatever budget is left.
                mPresenter?.checkOrderState(biillNo)
            }
        }
    }
    /**
     * Selecting all marks every row and sums all leftMoney values; deselecting clears every flag
     * and sets the total to 0. Row icons are changed directly through each row's payView.
     */
    private fun setAllSelectData() {
        payTotalMoney = 0.0
        isAllSelect = !isAllSelect
        requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
        orderAdapter?.data?.forEach {
            val view = it.payView
            val bean = it.bean
            view?.setBackgroundResource(if (isAllSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
            if (isAllSelect) {
                bean.isSelect = true
                payTotalMoney += bean.leftMoney!!
            } else {
                bean.isSelect = false
                payTotalMoney = 0.0
            }
        }
        requireView().findViewById<TextView>(R.id.allNumValueTv).text = DecimalFormat("0.00").format(payTotalMoney/100F)
        // The pay button is enabled only while the total is non-zero.
        payState(payTotalMoney != 0.0)
    }

    /**
     * Keeps the button's look and its enabled flag in step.
     */
    private fun payState(enabled: Boolean) {
        requireView().findViewById<ExchangeTextView>(R.id.tvPay).setTvBackground(enabled)
        requireView().findViewById<ExchangeTextView>(R.id.tvPay).isEnabled = enabled
        // The label changes only once a payment method has been picked.
        if (payWay != -1){
            requireView().findViewById<ExchangeTextView>(R.id.tvPay).text = "支付"
        }
    }

    private fun initRecycler() {
        orderAdapter = OrderAdapter(arrayListOf(), object : OrderAdapter.ISelect {
            // Flips one row and adjusts the total by that row's leftMoney; e.g. unselecting a 250
            // row from 1550 leaves 1300. Any unselect resets the select-all icon.
            override fun select(position: Int, bean: HomePartOrderViewBean) {
                val order = bean.bean
                order.isSelect = !order.isSelect
                if (!order.isSelect) {
                    payTotalMoney -= order.leftMoney!!
                    requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(R.mipmap.icon_conpos)
                } else {
                    payTotalMoney += order.leftMoney!!
                }
                // Rebinds every row so that icons match the new isSelect values.
                orderAdapter?.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.allNumValueTv).text = DecimalFormat("0.00").format(payTotalMoney/100F)
                payState(payTotalMoney != 0.0)
            }
        })
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(context)
            adapter = orderAdapter
            // Shown by the adapter when the list is empty.
            val emptyView = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
            emptyView.findViewById<TextView>(R.id.empty_tips_tv).text = "暂无订单"
            orderAdapter!!.setEmptyView(emptyView)
            addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(context, 10F)))
        }


        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(false)
        // The first page is requested here, before the refresh and load-more listener is attached.
        refreshDatas()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshDatas()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }
            })
        // Rows in the two listed states open PartPayActivity under the key "bean"; all other rows
        // open OrderDetailActivity under "orderBean".
        orderAdapter!!.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as HomePartOrderViewBean
            when(bean.bean.state) {
                "待缴费", "停车中" -> mActivity.starActivity(PartPayActivity::class.java,"bean", bean.bean)
                else -> mActivity.starActivity(OrderDetailActivity::class.java,"orderBean", bean.bean)
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDatas() {
        EasyHttp.get(this).api(ParckingOrderListApi().setPageSize(pageSize.toString()).setLastId("0").setState(state)).request(object :
            BusinessCallback<HttpListData<HomePartOrderBean>>(mActivity) {
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                EasyLog.json(data.toString())
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                payTotalMoney = 0.0
                requireView().findViewById<TextView>(R.id.allNumValueTv).text = DecimalFormat("0.00").format(payTotalMoney/100F)
                payState(false)
                orderAdapter?.data?.clear()
                isAllSelect = false
                requireView().findViewById<ImageView>(R.id.selectAllBtn).setBackgroundResource(R.mipmap.icon_conpos)
                @Suppress("UNCHECKED_CAST")
                val records = data.items as MutableList<HomePartOrderBean>?
                val datas = ArrayList<HomePartOrderViewBean>()
                records?.forEach {
                    datas.add(HomePartOrderViewBean(null,it))
                }
                orderAdapter?.setList(datas)
                orderAdapter?.notifyDataSetChanged()
                // A short page ends paging; for example 7 items against a page size of 10 triggers
                // finishLoadMoreWithNoMoreData.
                if (data.items.orEmpty().isEmpty() || data.items.orEmpty().size < pageSize) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }

            override fun onBusinessFailed(data: HttpData<*>) {
                super.onBusinessFailed(data)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }
        })
        // Sent whether or not the list request succeeds; the balance arrives through getMoneySucc.
        mPresenter?.getWalletMoney()
    }

    /**
     * Uses the recordId of the last adapter row as the cursor and appends the new rows with
     * addData; the same short-page rule decides whether more data remains.
     */
    private fun loadMore() {
        EasyHttp.get(this).api(
            ParckingOrderListApi().setPageSize(pageSize.toString()).setLastId(orderAdapter!!.data[orderAdapter!!.itemCount - 1].bean.recordId).setState(state)
        ).request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(mActivity) {
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                EasyLog.json(data.toString())
                orderAdapter?.list?.clear()
                if (data.items != null) {
                    @Suppress("UNCHECKED_CAST")
                    val records = data.items as MutableList<HomePartOrderBean>?
                    val datas = ArrayList<HomePartOrderViewBean>()
                    records?.forEach {
                        datas.add(HomePartOrderViewBean(null,it))
                    }
                    orderAdapter?.addData(datas)
                }

                if (data.items.orEmpty().isEmpty() || data.items.orEmpty().size < pageSize) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_item

    /**
     * Records the chosen method and re-applies the button state; index 3 calls goPay at once with
     * payWay set to 3.
     */
    override fun onSelect(index: Int) {
        payWay = index
        payState(payTotalMoney!=0.0)
        if (index == 3){
            goPay()
        }
    }

    /**
     * Called by the popup to start payment with the current payWay.
     */
    override fun goToPay() {
        goPay()
    }

    /**
     * Runs on the main thread, so it can reload the list and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHomeRefresh) {
        refreshDatas()
    }

}
