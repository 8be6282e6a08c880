/*
 * Shows the detail of a parking order identified only by the orderId and parkId strings in the
 * launching intent's extras. addListener calls getData, which requests the detail. On a usable
 * reply it sets the status text and rows, enables submit, and rebuilds orderBean from the detail,
 * since the intent carries no order object. The appeal button's handler reads that orderBean, so
 * it receives null until the reply arrives. onNewIntent replaces the activity's intent, so later
 * reads of intent see the newest extras.
 */
package com.hikvision.carservice.ui.my.order

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.ext.isAppealHttp1
import com.hikvision.carservice.ui.my.adapter.OrderDetailAdapter
import com.hikvision.carservice.ui.my.api.OrderDetailApi
import com.hikvision.carservice.ui.my.model.CommonItemBean
import com.hikvision.carservice.ui.my.model.OrderDetailBean
import com.hikvision.carservice.ui.my.receipt.ReceiptListActivity
import com.hikvision.carservice.util.ColorUtil
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.text.DecimalFormat

class OrderDetailActivity1 : BaseActivity<OrderPresenter, BaseModel>() {
    /**
     * Null until getData converts a detail reply into it.
     */
    private  var orderBean: HomePartOrderBean? = null

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    private  var mAdapter = OrderDetailAdapter(arrayListOf())

    override fun addListener() {

        getData()

        back_iv.clicks().subscribe { finish() }



        submit.clicks().subscribe {

            starActivity(ReceiptListActivity::class.java)
        }

        right_but_view.clicks().subscribe {


            // Passes the order built from the last detail reply, or null if none has arrived yet.
            isAppealHttp1(this,orderBean)
        }

    }

    private fun getData() {



        val   bean =intent
        val  extras=bean.extras
        // Without extras no request is sent, and the screen keeps its initial empty state.
        if(extras !=null){
            val  orderId  =  extras.getString("orderId")
            val  parkId=   extras.getString("parkId")


            // Sends order id and park id with the coupon flag 1 and no record id; either id is
            // null when its extra is absent.
            EasyHttp.get(this)
                    .api(OrderDetailApi().setOrderId(orderId).setParkId(parkId).setIsUseCoupon(1))
                    .request(object : BusinessCallback<HttpData<OrderDetailBean>?>(this) {
                        // The Gson round trip serializes the detail to a JSON tree and reads it
                        // back as HomePartOrderBean. Only fields whose JSON names match carry
                        // over, while the rest keep whatever Gson leaves them as.
                        override fun onBusinessSucceed(data:  HttpData<*>) {
                            super.onBusinessSucceed(data)

                                // 没有详情时什么也不显示，提交保持不可用
                                val detail = data.data as? OrderDetailBean ?: return
                                // 申诉要用的订单（停车场和唯一编号）取自详情
                                orderBean = Gson().run { fromJson(toJsonTree(detail), HomePartOrderBean::class.java) }
                                status_value_tv.text = detail.state
                                mAdapter.setNewData(generateListDatas(detail))
                                submit.isEnabled = true
                            }

                    })
        }



    }

   /**
    * Builds the same seven rows in the same order. Entry time is shown as received, while exit
    * time shows "--" when it is null or empty.
    */
   private fun generateListDatas(item: OrderDetailBean): ArrayList<CommonItemBean> {


        var listDatas = ArrayList<CommonItemBean>()
        CommonItemBean().apply {
            name = "车牌号码"
            value = item.plate
            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "停车场"
            value = item.parkName
            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "车位编号"
            value = item.berthNum.toString()

            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "入场时间"
            value = item.enterTime
            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "出场时间"
            value = if(item.exitTime.isNullOrEmpty()) "--" else item.exitTime
            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "停车时长"
            value = item.parkingTimeStr
            listDatas.add(this)
        }
        // parkingFee is in cents
        CommonItemBean().apply {
            name = "停车费用"
            var moneyOld = item.parkingFee
            // The fee goes through toInt and is divided by 100 with two decimals; for example,
            // parkingFee 305 gives "3.05", shown as "3.05元".
            val dataStr = DecimalFormat("0.00").format((moneyOld.toInt() / 100.0f))
            value = "${dataStr}元"
            listDatas.add(this)
        }
        return listDatas
    }

    /**
     * Storing the new intent makes later reads of intent use its extras; this method itself does
     * not request the detail again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun bindViewAndModel() {
    }

    /**
     * Same setup as the title bar and list, but the appeal text uses the color_218ff0 color
     * resource.
     */
    override fun initEveryOne() {
        setDefaultBar()
        tv_right_text.text = "账单申诉"
        tv_right_text.setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }
}
