/*
 * Shows the detail of one parking order that is passed in through the launching intent.
 * addListener first calls getData, which reads the order from the intent and sends a GET request
 * for its detail. On success the reply sets the status text and, through generateListDatas, the
 * adapter's label/value rows; it then enables submit and decides whether the appeal button is
 * shown. mAdapter is created empty with the field, so the reply can replace its rows whenever it
 * arrives. orderBean is shared between the request and the appeal button's click handler.
 */
package com.hikvision.carservice.ui.my.order

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.ext.AppealyHttp
import com.hikvision.carservice.ui.ext.isAppealHttp1
import com.hikvision.carservice.ui.my.adapter.OrderDetailAdapter
import com.hikvision.carservice.ui.my.api.OrderDetailApi
import com.hikvision.carservice.ui.my.model.CommonItemBean
import com.hikvision.carservice.ui.my.model.OrderDetailBean
import com.hikvision.carservice.ui.my.receipt.ReceiptListActivity
import com.hikvision.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.text.DecimalFormat

class OrderDetailActivity : BaseActivity<OrderPresenter, BaseModel>() {
    /**
     * Set from the intent extra in getData, and passed to isAppealHttp1 whenever the appeal button
     * is tapped.
     */
    var orderBean: HomePartOrderBean? = null
    override fun getLayoutId(): Int = R.layout.activity_order_detail

    var mAdapter = OrderDetailAdapter(arrayListOf())

    override fun addListener() {

        // Runs before the click subscriptions, so orderBean is already set by the time any button
        // handler can fire.
        getData()

        back_iv.clicks().subscribe { finish() }



        // Opens the receipt list; this file enables the button only after a non-null detail reply
        // has been shown.
        submit.clicks().subscribe {            starActivity(ReceiptListActivity::class.java)
        }

        right_but_view.clicks().subscribe {


            isAppealHttp1(this,orderBean)
        }

    }

    private fun getData() {

        val   bean =intent.getSerializableExtra("orderBean")
        // The caller must put a HomePartOrderBean under "orderBean"; a missing or differently
        // typed extra makes this cast throw.
        orderBean= bean as HomePartOrderBean

          val  orderId=orderBean?.orderId
          val  parkId=orderBean?.parkId
            val  recordId=orderBean?.recordId


        // Asks for the detail by order, park and record id taken from the intent's bean, with the
        // coupon flag set to 1.
        EasyHttp.get(this)
                .api(OrderDetailApi().setOrderId(orderId).setParkId(parkId).setRecordId(recordId).setIsUseCoupon(1))
                .request(object : BusinessCallback<HttpData<OrderDetailBean>?>(this) {
                    override fun onBusinessSucceed(data:  HttpData<*>) {
                        super.onBusinessSucceed(data)
                        // A reply without data leaves the screen as it was: no status, no rows,
                        // submit unchanged and the appeal button's visibility untouched.
                        if (data.data != null) {
                            val detail = data.data as OrderDetailBean


                            status_value_tv.text = detail.state
                            mAdapter.setNewData(generateListDatas(detail))
                            submit.isEnabled = true


                        // The appeal button's visibility comes from this callback, so it is
                        // decided only once a detail has arrived.
                        isAppealHttp1(this@OrderDetailActivity,orderBean,object:AppealyHttp{
                            override fun showAppeal(show: Boolean) {
                                right_but_view .visibility = if(show){ View.VISIBLE } else { View.GONE }

                            }


                        })
                        }

                    }
                })

    }

    /**
     * Builds seven label/value rows in display order: plate number, parking lot, berth number,
     * entry time, exit time, parking duration and parking fee. Entry and exit time fall back to
     * "--" when null.
     */
    fun generateListDatas(item: OrderDetailBean): ArrayList<CommonItemBean> {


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
            value = item?.enterTimeStr ?: "--"
            listDatas.add(this)
        }

        CommonItemBean().apply {
            name = "出场时间"
            value = item?.exitTimeStr ?: "--"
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
            // The fee goes through toInt, is divided by 100 and printed with two decimals; for
            // example, 1250 becomes "12.50" and the row reads "12.50元".
            val dataStr = DecimalFormat("0.00").format((moneyOld.toInt() / 100.0f))
            value = "${dataStr}元"
            listDatas.add(this)
        }
        return listDatas
    }

    override fun bindViewAndModel() {
    }

    /**
     * Sets up the title bar, labels the right-hand text as the bill appeal entry, and attaches the
     * adapter that was created with the field.
     */
    override fun initEveryOne() {
        setDefaultBar()
        tv_right_text.text = "账单申诉"
        tv_right_text.setTextColor(ColorUtil.getInstance().getColor(R.color.color_FF2F2F2F))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }
}
