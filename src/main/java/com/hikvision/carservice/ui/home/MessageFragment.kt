/*
 * Shows the user's messages as a paged list, with pull-to-refresh and load-more, and opens the
 * screen or web page each message points to when it is tapped. Page requests go through
 * MessagePresenter, and the results come back to the anonymous MessageViewAdapter. That adapter
 * merges them into mList, works out which rows show a date header and switches the empty state.
 * The fields clean and page are shared by every load path: full reloads set them to true and 1,
 * and load-more sets them to false and the next page. A tap marks the message read and posts an
 * unread-count event, and a banner offers the system notification settings when notifications are
 * off.
 */
package com.hikvision.carservice.ui.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.MessageAdapter
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.MessageListBean
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.MessagePresenter
import com.hikvision.carservice.ui.EventFragmentInfo
import com.hikvision.carservice.ui.EventGetNotification
import com.hikvision.carservice.ui.EventRefreshMessageNum
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.MessageAllReadClickApi
import com.hikvision.carservice.ui.my.api.MessageReadClickApi
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.integral.IntegralActivity
import com.hikvision.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.ui.my.wallet.WalletActivity
import com.hikvision.carservice.util.DateUtils
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.MessageViewAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.EasyUtils
import com.hjq.http.listener.OnHttpListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the row-tap listener passed to MessageAdapter and the click listener for the header
 * views set up in initEveryOne.
 */
class MessageFragment : BaseFragment<MessagePresenter, BaseModel>(),
    IOnItemClick<MessageListBean>, View.OnClickListener {

    /**
     * Created in initEveryOne, so it is null before then, and the safe call in getMessageListSucc
     * skips the refresh.
     */
    private var adapter: MessageAdapter? = null
    /**
     * When true, the next page result replaces mList. When false, it is appended. Every
     * full-reload path sets it to true, and only onLoadMore sets it to false.
     */
    private var clean: Boolean = true
    /**
     * 1-based page number sent as pageNum. onLoadMore increments it, and every full reload puts it
     * back to 1.
     */
    private var page: Int = 1
    /**
     * The same list instance is handed to MessageAdapter, so it is changed in place and never
     * reassigned; the adapter would otherwise keep showing the old list.
     */
    private var mList = ArrayList<MessageListBean>()
    private val pageSize = 10

    override fun bindViewAndModel() {
        // Connects the presenter to the model and to viewadapter, which receives the presenter's
        // results below.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    private val viewadapter = object : MessageViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun getMessageListSucc(list: List<MessageListBean>?) {
            super.getMessageListSucc(list)
            // On refresh the old rows are dropped first. On load-more they are kept, so page 2 is
            // added after page 1.
            if (clean) mList.clear()
            // A null or empty page leaves mList as it was, so a load-more past the last page keeps
            // the rows already shown.
            list?.let {
                if (it.isNotEmpty())
                    mList.addAll(it)
            }
            // The first row always gets a date header. Each later row gets one only when its
            // formatted createTime differs from the row above it. For three messages where the
            // first two share a day, the flags come out true, false, true.
            if (mList.size > 0) {
                mList[0].showDate = true
                // Each step reads only the createTime of two neighbouring rows, so the downward
                // order gives the same result as an upward loop.
                for (i in mList.size - 1 downTo 1) {
                    mList[i].showDate = !(
                            DateUtils.formatDateStr(
                                mList[i].createTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyy-MM-dd"
                            ) ==
                                    DateUtils.formatDateStr(
                                        mList[i - 1].createTime,
                                        "yyyy-MM-dd HH:mm:ss",
                                        "yyy-MM-dd"
                                    ))
                }
            }
            // The "mark all read" control is shown only while there is at least one message.
            requireView().findViewById<TextView>(R.id.allReadTv).visibility =
                if (mList.size > 0) View.VISIBLE
                else View.GONE
            adapter?.notifyDataSetChanged()
            // The empty-state image and text are set on every result, and the panel is shown only
            // when mList ends up empty.
            requireView().findViewById<ImageView>(R.id.ivNoData)
                .setImageResource(R.mipmap.ic_no_message)
            requireView().findViewById<TextView>(R.id.tvNoData).text =
                "暂无消息"
            requireView().findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.size != 0) View.GONE else View.VISIBLE
        }

        // Handles a single message's detail. "Url" opens ViewDocActivity with an empty title, and
        // "Activity" starts an explicit component. Any other skipType, or a null bean, does
        // nothing.
        override fun getMessageDetailSucc(bean: MessageListBean?) {
            super.getMessageDetailSucc(bean)
            bean?.let { it ->
                when (it.skipType) {
                    "Url" -> {
                        starNexActivty(
                            ViewDocActivity::class.java,
                            "title", "",
                            "url", it.afterOpen
                        )
                    }
                    "Activity" -> {
                        if (!TextUtils.isEmpty(it.afterOpen)) {
                            val intent = Intent()
                            // afterOpen is used as a class name inside this app's own package, and
                            // the in_unid and park_id extras travel with it.
                            intent.component = ComponentName(mActivity.packageName, it.afterOpen!!)
                            intent.putExtra("in_unid", it.inUnid)
                            intent.putExtra("park_id", it.parkId)
                            mActivity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the paging query from page and pageSize and hands it to the presenter together with
     * clean and the refresh layout. It calls requireView, so it must run only while the fragment's
     * view exists.
     */
    private fun loadData() {
        val hashMap = HashMap<String, String>()
        hashMap["pageNum"] = page.toString()
        hashMap["pageSize"] = pageSize.toString()
        mPresenter.getMessageList(hashMap, clean, requireView().findViewById(R.id.smartRefreshLayout))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initEveryOne() {
        // Marks the message tab label as selected and sets up the list, its spacing, the refresh
        // listeners and the notification banner.
        setStatusBarFontIconDark(true)
        requireView().findViewById<TextView>(R.id.tvNotifyMessage).isSelected = true
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(mActivity)
        // Receives mList itself, plus this fragment as the row-tap listener.
        adapter = MessageAdapter(
            mActivity,
            mList,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Adds a 10 dp gap between rows, converted to pixels for the current screen density.
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(
                SpaceItemDecoration(
                    DisplayUtil.dip2px(
                        mActivity,
                        10f
                    )
                )
            )
        // With false, the list stays scrollable and tappable while a refresh is running.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(false)
        //request data
        loadData()
        // The back arrow is hidden on this screen, even though a click listener is attached to it
        // further down.
        requireView().findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
        // The tip and its close button appear only when notifications are disabled for this app.
        val manager = NotificationManagerCompat.from(mActivity)
        val isOpen = manager.areNotificationsEnabled()
        requireView().findViewById<TextView>(R.id.tvTip).show(!isOpen)
        requireView().findViewById<ImageView>(R.id.ivClose).show(!isOpen)
        requireView().findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.allReadTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTip).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pull-to-refresh reloads from page 1 and replaces the list.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    clean = true
                    page = 1
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more appends. For example, with page at 1 the request asks for pageNum
                    // 2, and the returned rows are added after the existing ones.
                    clean = false
                    page++
                    loadData()
                }
            })
    }

    /**
     * Routes first by skipType and then, for "Activity", by the afterOpen key. markRead runs after
     * every branch, including unknown types and keys that open nothing.
     */
    override fun onItemClick(position: Int, type: Int, t: MessageListBean) {
        when (t.skipType) {
            "Url" -> {
                // A "Url" message with no URL opens nothing, but it is still marked read below.
                if (!t.afterOpen.isNullOrEmpty()) {
                    starNexActivty(
                        ViewDocActivity::class.java,
                        "title", "",
                        "url", t.afterOpen!!
                    )
                }
            }
            "Activity" -> {
                // Keys that match no branch, and "myShopingOrder" whose branch is empty, open no
                // screen.
                when (t.afterOpen) {
                    "myParkingOrder" -> {   //停车订单
                        val intent = Intent(mActivity, OrderManagerActivity::class.java)
                        // With CLEAR_TOP, if this activity is already in the task, the activities
                        // above it are closed and that instance is brought forward instead of
                        // stacking a new copy.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "myShopingOrder" -> {   //商城订单
                    }
                    "myBag" -> {            //停车套餐
                        val intent = Intent(mActivity, MyMonthCardActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "service" -> {          //在线服务
                        startActivity(Intent(mActivity, MainActivity::class.java))
                        // EventFragmentInfo(1) is posted 150 ms after MainActivity is launched,
                        // not immediately.
                        EasyUtils.postDelayed(
                            {
                                EventBus.getDefault().post(EventFragmentInfo(1))
                            }, 150
                        )
                    }
                    "wallet" -> {           //我的钱包
                        startActivity(Intent(mActivity, WalletActivity::class.java))
                    }
                    "temporaryPay" -> {    // 路内缴费
                        val intent = Intent(mActivity, ConditionalPayActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "myCoupon" -> {          //我的优惠券
                        val intent = Intent(mActivity, CouponActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    "parkingPay" -> {
                        // Passes the message's in_unid and park_id to the payment screen and is
                        // started without extra flags, unlike the order and coupon branches.
                        val intent = Intent(mActivity, PartPayActivity::class.java)
                        intent.putExtra("in_unid", t.inUnid)
                        intent.putExtra("park_id", t.parkId)
                        mActivity.startActivity(intent)
                    }
                    "point" -> {
                        startActivity(Intent(mActivity, IntegralActivity::class.java))
                    }
                    "tabMine" -> {
                        context?.let {
                            redirectClickPage(it, "tabMine")
                        }
                    }
                    "store" -> {
                        // A non-empty shop URL from FunUtils takes precedence; otherwise the fixed
                        // H5_URL_SHOP address is used. The share option is turned off for this
                        // page.
                        val shopUrl = FunUtils.getShopUrl()
                        var dataUrl = HttpConstants.H5_URL_SHOP
                        if(!shopUrl.isNullOrEmpty()) {
                            dataUrl = shopUrl
                        }
                        val intent = Intent(mActivity, ViewDocActivity::class.java)
                        intent.putExtra("title", "在线商城")
                        intent.putExtra("url", dataUrl)
                        intent.putExtra("showShare", false)
                        startActivity(intent)
                    }
                    "plate" -> {
                        startActivity(Intent(mActivity, AddCarActivity::class.java))
                    }
                }
            }
        }
        markRead(t)
    }

    /**
     * Sends the read request for this message id and ignores its outcome, since every callback is
     * empty.
     */
    private fun markRead(bean: MessageListBean) {
        EasyHttp.get(this)
            .api(MessageReadClickApi().setId(bean.id.toInt()))
            .request(object : BusinessCallback<HttpData<Any>>(object : OnHttpListener<Any> {
                override fun onFail(e: Exception?) {

                }

                override fun onSucceed(result: Any?) {

                }

            }) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }
            })
        // Posted right after the request is queued, not after its reply, so the unread count is
        // asked to update even if marking read fails.
        EventBus.getDefault().post(EventRefreshMessageNum(1))
    }

    /**
     * Asks the server to mark every message read, then reloads from page 1, but only once business
     * success is reported.
     */
    private fun clickReadAll() {
        EasyHttp.get(this)
            .api(MessageAllReadClickApi())
            .request(object : BusinessCallback<HttpData<Any>>(object : OnHttpListener<Any> {
                override fun onFail(e: Exception?) {

                }

                override fun onSucceed(result: Any?) {

                }

            }) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // The list is reloaded from page 1 only after the server reports business
                    // success for marking everything read.
                    clean = true
                    page = 1
                    loadData()
                }
            })
        // Posted immediately with READ_ALL_MSG, independent of the request's result.
        EventBus.getDefault().post(EventRefreshMessageNum(READ_ALL_MSG))
    }

    /**
     * Handles the three header views below. ivLeft has a listener but no branch here, so tapping
     * it does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.ivClose -> {
                // Hiding the banner lasts only for this view instance, because nothing is saved.
                // initEveryOne decides again from the permission state the next time it runs.
                requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            }
            com.hikvision.park.wafangdian.R.id.allReadTv -> {
                clickReadAll()
            }
            com.hikvision.park.wafangdian.R.id.tvTip -> {
                openOsSetting()
            }
        }
    }

    /**
     * Opens this app's details page in system settings through a package: URI, where the user can
     * turn notifications on.
     */
    private fun openOsSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            val packageURI: Uri = Uri.fromParts("package", mActivity.applicationContext.packageName, null)
            val intent: Intent = Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(packageURI)
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent: Intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts("package", mActivity.applicationContext.packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }

    /**
     * Limits the broadcasts this fragment reacts to, through the base class, to a successful
     * payment.
     */
    override fun filterActions(): Array<String> {
        return arrayOf("ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_PAY_SUCC" == intent?.action) {
            // autoRefresh plays the refresh animation and triggers onRefresh, so the list reloads
            // from page 1 after a payment.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1, so pages loaded before are not appended twice.
        clean = true
        page = 1
        loadData()
    }

    /**
     * When the fragment is shown again, only the dark status bar icons are restored. No reload
     * happens here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarFontIconDark(true)
        }
    }

    /**
     * Runs on the main thread because it calls loadData, which touches views. Events with any tag
     * other than REFRESH_MSG are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMsgList(event: EventGetNotification) {
        if (event.tag == REFRESH_MSG) {
            clean = true
            page = 1
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * REFRESH_MSG is the tag refreshMsgList responds to. READ_ALL_MSG is the value sent in
     * EventRefreshMessageNum after marking everything read, whereas marking a single message read
     * sends 1.
     */
    companion object {
        val REFRESH_MSG = 10
        val READ_ALL_MSG = 3
    }
}
