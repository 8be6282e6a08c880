/*
 * Shows the user's bound cars in a pull-to-refresh list loaded by GetCarListApi. initEveryOne
 * builds the list, whose footer offers adding a car and a benefits dialog, then shows a loading
 * state and fetches. Pull-to-refresh and each EventAddCar received call the same updateList, which
 * replaces the adapter's items wholesale.
 */
package com.hikvision.carservice.ui.my.car

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.home.AddCarActivity
import com.hikvision.carservice.ui.my.adapter.MyCarAdapter
import com.hikvision.carservice.ui.my.api.GetCarListApi
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.model.CarBean
import com.hikvision.carservice.widget.MyCarCancelDialog
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import okhttp3.Call
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCarActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Created empty; its data list backs both the displayed cars and the three-car limit check in
     * the footer.
     */
    var myCarAdapter: MyCarAdapter = MyCarAdapter(arrayListOf(), this@MyCarActivity)

    override fun getLayoutId(): Int = R.layout.activity_my_car

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
    }


    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
    }

    override fun bindViewAndModel() {

    }


    private fun initRecycler() {
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this@MyCarActivity)
        recyclerview.adapter = myCarAdapter
        // Registering the empty layout and then disabling it keeps it hidden while the first
        // request is still in flight.
        myCarAdapter.setEmptyView(R.layout.item_list_car_empty)
        myCarAdapter.setUseEmpty(false)
        val viewFoot = layoutInflater.inflate(R.layout.item_list_car_foot, null)
        viewFoot.findViewById<TextView>(R.id.addLayout).clicks().subscribe {
            // The limit is counted from the currently loaded list: with 3 cars shown the add
            // screen is not opened, while before the first response the count is 0 and it opens.
            if (myCarAdapter.data.size >= 3) {
                shortToast("已达到上限...")
                return@subscribe
            }
            starActivity(AddCarActivity::class.java)
        }
        viewFoot.findViewById<TextView>(R.id.tvAuthentication).clicks().subscribe {
            showCarBenefitsDialog()
        }
        // Lets the footer render together with the empty view, so the add button stays reachable
        // when the user has no cars.
        myCarAdapter.setFooterWithEmptyEnable(true)
        myCarAdapter.addFooterView(viewFoot)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                updateList()
            }

        })
        // The whole list comes in one request, so only pull-to-refresh is enabled, not paging.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        // This loading state is cleared through dismissload in each of the success,
        // business-failure and onFail callbacks of updateList.
        changeLoad("正在加载")
        updateList()
    }

    private fun showCarBenefitsDialog() {
        val dialog = MyCarCancelDialog(this@MyCarActivity)
        dialog.setImg(R.mipmap.ic_benefits_show)
            .setMessage("1.认证后可以防止他人绑定，保护车主隐私\n2.认证后可在消息通知和停车订单中查看停车场完整信息\n3.认证可获得积分，可在积分商场兑换商品")
            .isShowTitle(true)
            .setOnClickBottomListener_2(object : MyCarCancelDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    dialog.dismiss()
                }
            })
            .show()
    }

    /**
     * On success it ends the refresh animation, replaces the adapter contents with the server list
     * and, for an empty list, turns the empty view on.
     */
    private fun updateList() {
        EasyHttp.get(this)
            .api(GetCarListApi())
            .request(object : BusinessCallback<HttpListData<CarBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                    dismissload()
                    (data.items as ArrayList<CarBean>).apply {
                        myCarAdapter.setNewInstance(this)
                        if(this.isEmpty()) myCarAdapter.setUseEmpty(true)
                    }

                }

                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    dismissload()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissload()
                }
            })

    }

    /**
     * Delivered on the main thread, so updateList and its adapter changes run on the UI thread
     * after a car is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventCom: EventAddCar) {
        updateList()
    }

    override fun onEnd(call: Call?) {

    }
}
