/*
 * Shows the user's monthly cards in a pull-to-refresh list and lets them recharge, view, list
 * parking lots for, or cancel each card. One shared adapter holds the list, and every load
 * callback updates it, its empty view and its footer. initEveryOne keeps the empty view and footer
 * hidden, so they appear only after the first response. Cancelling is a chain: a preview request,
 * a confirm dialog, a cancel request, then a result dialog that refreshes the list when closed.
 * Refreshes always pass through the SmartRefreshLayout listener, which calls loadData.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.MonthCardAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.home.AddCarActivity
import com.hikvision.carservice.ui.my.api.MonthCancelApi
import com.hikvision.carservice.ui.my.api.MonthCardListApi
import com.hikvision.carservice.ui.my.api.MonthPreviewCancelApi
import com.hikvision.carservice.ui.my.model.MonthCardBean
import com.hikvision.carservice.ui.my.model.PreviewBean
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.ToastUtil
import com.hikvision.carservice.widget.MyCarCancelDialog
import com.hjq.http.EasyHttp
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Is itself the click listener for the back button and the item-action listener passed to the
 * adapter.
 */
class MyMonthCardActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<MonthCardBean> {

    /**
     * Posting this on EventBus makes refreshEventData reload the list; tag is not read there.
     */
    data class EventMyMonthCardInfo(
        var tag: Int
    )


    /**
     * Starts with an empty list; loadData replaces its contents on each successful load.
     */
    private var monthListAdapter: MonthCardAdapter = MonthCardAdapter(arrayListOf(), this)


    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "月卡"
        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = monthListAdapter
            addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 16f)))
        }

//加载空视图
        val headerView: View =
            layoutInflater.inflate(R.layout.item_list_monthly_card_empty, null)
        // The add button on the empty view opens AddCarActivity unless the user already has three
        // or more cars.
        headerView.findViewById<TextView>(R.id.addMonthCard).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // carNum is a string parsed as a number: "3" shows the limit toast, "2" or ""
                // opens the add screen.
                if (MyApplication.instances.userInfoBean != null &&
                    MyApplication.instances.userInfoBean.carNum.length > 0 &&
                    MyApplication.instances.userInfoBean.carNum.toInt() >= 3
                ) {
                    shortToast("已达到上限...")
                } else {
                    starActivity(AddCarActivity::class.java)
                }

            }
        })
        monthListAdapter.setEmptyView(headerView)
        // Keeps the empty view off until a response arrives, so it does not show during the first
        // load.
        monthListAdapter.setUseEmpty(false)

        //加载脚布局
        val footerView: View =
            layoutInflater.inflate(R.layout.footer_motntercard, null)
        monthListAdapter.addFooterView(footerView)
        // Lets the footer show even when the list is empty, then hides it until a load callback
        // makes it visible.
        monthListAdapter.isFooterWithEmptyEnable = true
        monthListAdapter.setFooterViewAsFlow(true)
        monthListAdapter?.footerLayout?.isVisible = false

        // The footer opens the monthly card rules page.
        footerView.click {
            starActivity(MonthCardRulesActivity::class.java)
        }

        // Pull-to-refresh and every autoRefresh call in this class reach loadData through this
        // listener.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadData()
        }
        // The whole list comes back in one request, so load-more is switched off.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        // Shows a loading indicator; each load callback dismisses it.
        changeLoad("正在加载")

        loadData()
    }

    /**
     * Requests the card list with list type 1, then updates the adapter, the empty view and the
     * footer in each callback.
     */
    private fun loadData() {
        EasyHttp.get(this).api(MonthCardListApi().setListType(1))
            .request(object : BusinessCallback<HttpListData<MonthCardBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) { data as HttpListData<MonthCardBean>
                    super.onBusinessListSucceed(data)
                    dismissload()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

                    // Clears before adding, so a refresh replaces the list instead of appending to
                    // it.
                    monthListAdapter.data.clear()
                    monthListAdapter.addData(data.items)

                    // The empty view is switched on and sized only when no items come back.
                    if (data.items.isNullOrEmpty()) {
                        setEmptyViewHeight()
                    }

                    monthListAdapter.notifyDataSetChanged()

                    monthListAdapter?.footerLayout?.isVisible = true

                }

                // A business-level failure shows the sized empty view, as if the list were empty.
                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                    setEmptyViewHeight()
                    monthListAdapter?.footerLayout?.isVisible = true
                    dismissload()
                }

                // A network failure turns on the empty view but does not resize it.
                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
                    monthListAdapter?.setUseEmpty(true)
                    monthListAdapter?.footerLayout?.isVisible = true
                    dismissload()
                }
            })
    }

    /**
     * Turns on the empty view and sets its container height to 600 pixels; if the layout or its
     * params are null, the height is left unchanged.
     */
    private fun setEmptyViewHeight() {
        monthListAdapter?.setUseEmpty(true)
        val emptyTitle: FrameLayout? = monthListAdapter?.emptyLayout
        val layoutParams: ViewGroup.LayoutParams? = emptyTitle?.layoutParams
        layoutParams?.height = 600
        emptyTitle?.layoutParams = layoutParams
    }

    override fun bindViewAndModel() {
    }

    /**
     * Only the back button is handled, and it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.left_but_view -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_month_list
    }

    /**
     * type is the action code sent by the adapter: 0 recharge, 1 cancel, 2 details, 3 list parking
     * lots; other codes are ignored.
     */
    override fun onItemClick(position: Int, type: Int, t: MonthCardBean?) {
        when (type) {
            0 -> {

                starActivity(
                    MonthlyCardRechargeActivity::class.java,
                    "bean",
                    t
                )
            }

            3 -> {
                t?.let {
                    val perk = joinParkNames(it)
                    perk?.let {
                        // Lists the names only; the selection callback is empty, so picking a row
                        // does nothing.
                        DialogUtils.showBottomChoiceDialog(
                            this@MyMonthCardActivity,
                            perk
                        ) { position: Int, text: String ->
                        }
                    }
                }
            }
            2 -> {
                // Details open only for bagState 1; bagState 2 shows a refund-in-progress toast,
                // and other states do nothing.
                if (t != null && t.bagState == 1) {
                    starActivity(MonthCardDetailsActivity::class.java, "bean", t)
                } else if (t != null && t.bagState == 2) {
                    ToastUtil.getInstance().showToast("正在退款中")
                }
            }

            1 -> {
                previewCancelDialog(t)
            }
        }
    }

    /**
     * Joins the parking lot names with "、" and drops the trailing separator: ["A","B"] builds
     * "A、B、" and returns "A、B". An empty list returns "". The length > 2 check keeps a single
     * one-letter name as "A、".
     */
    private fun joinParkNames(bean: MonthCardBean): String? {
        var perkName: String = ""
        for (i in bean!!.parkingInfos) {
            perkName += i.parkingName + "、"
        }
        if (perkName.endsWith("、") && perkName.length > 2) {
            perkName = perkName.substring(0, perkName.length - 1)
        }

        return perkName
    }


    /**
     * First step of cancelling: fetches a preview for the card's first parking lot, then opens the
     * confirm dialog.
     */
    private fun previewCancelDialog(bean: MonthCardBean?) {

        changeLoad("加载中")
        EasyHttp.get(this)
            .api(
                MonthPreviewCancelApi().setParkId(bean?.parkingInfos?.get(0)?.parkId)
                    .setBagId(bean?.bagId)
            )
            .request(object : BusinessCallback<HttpData<PreviewBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<PreviewBean>
                    super.onBusinessSucceed(data)
                    dismissload()
                    // The dialog opens only when both bean and its bagId are non-null; otherwise
                    // the preview result is dropped.
                    bean?.let {
                        bean?.bagId?.let { bgid ->
                            cancelMonthCardDialog(
                                data.data!!,
                                bgid,
                                bean.parkingInfos[0].parkId
                            )
                        }
                    }

                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    dismissload()
                }
            })
    }

    /**
     * Puts the preview's explain text in front of a fixed refund notice.
     */
    fun cancelMonthCardDialog(data: PreviewBean?, monBagId: String, parkingId: String) {
        DialogUtils.showCustomDialog(
            mActivity,
            "温馨提示", "${data?.explain}确定退订月卡则剩余金额将原路返回",
            "确认退订",
            "取消",
            false,
            OnConfirmListener { },
            object : OnCancelListener {
                // The cancel request runs from the OnCancelListener; the OnConfirmListener above
                // has an empty body.
                override fun onCancel() {
                    monthCancel(data, monBagId, parkingId)
                }
            }
        )

    }

    private
    /**
     * Sends the cancel request with the cancelTime taken from the preview.
     */
    fun monthCancel(data: PreviewBean?, monBagId: String?, parkingId: String?) {
        changeLoad("正在取消")
        EasyHttp.post(this)
            .api(
                MonthCancelApi().setParkId(parkingId)
                    .setBagId(monBagId)
                    .setCancelTime(data?.cancelTime)
            )
            .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<Boolean>
                    dismissload()
                    super.onBusinessSucceed(data)
                    // A null body counts as a failed cancel, so the result dialog always gets a
                    // non-null value.
                    var cancelled = false
                    if (data.data == null) {
                        cancelled = false
                    } else {
                        cancelled = data.data!!
                    }
                    monthCancelDialog(cancelled)
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    dismissload()
                }

            })
    }


    /**
     * Shows a success or warning icon and message for the result; closing the dialog reloads the
     * list so the card's new state shows.
     */
    private fun monthCancelDialog(data: Boolean? = true) {
        val dialog = MyCarCancelDialog(this)
        dialog.setImg(if (data!!) R.mipmap.ic_pay_succ else R.mipmap.icon_warn)
            .setMessage(if (data) "月卡取消成功" else "月卡取消失败")
            .setOnClickBottomListener_2(object : MyCarCancelDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    dialog.dismiss()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
            }).show()
    }
    //收到月卡信息事件后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventData(event: EventMyMonthCardInfo) {
        // autoRefresh fires the refresh listener, which reloads the list on the main thread.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }
}
