/*
 * Shows the user's notification messages as a paged list and opens the target of each message when
 * it is tapped. The screen asks MessagePresenter for one page at a time. The result comes back
 * through the viewadapter object, which either replaces or extends mList and then works out which
 * rows show a date header. The fields page and clean are set before each loadData call and are
 * read when the response arrives, so each caller must set both first. A tap or the all-read button
 * sends a read request and posts EventRefreshMessageNum, and a banner offers to open the system
 * settings when notifications are off.
 */
package com.hikvision.carservice.ui.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.MessageAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.MessageListBean
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.MessagePresenter
import com.hikvision.carservice.ui.EventFragmentInfo
import com.hikvision.carservice.ui.EventRefreshMessageNum
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_message.*

import org.greenrobot.eventbus.EventBus

/**
 * 消息通知
 */
class MessageActivity : BaseActivity<MessagePresenter, BaseModel>(), IOnItemClick<MessageListBean>,
    View.OnClickListener {
    /**
     * Created once in initEveryOne, so it stays null until then; that is why the later calls use
     * the safe call.
     */
    private var adapter: MessageAdapter? = null
    /**
     * Read in getMessageListSucc when the response arrives. True means the page replaces the list,
     * and false means the page is appended for load-more.
     */
    private var clean: Boolean = true
    /**
     * Starts at 1 and goes up by one for each load-more. Refresh, resume, all-read and a
     * pay-success broadcast all reset it to 1.
     */
    private var page: Int =
        1                                         //当前要请求的页
    /**
     * Passed to MessageAdapter at construction and changed only in getMessageListSucc, which then
     * calls notifyDataSetChanged.
     */
    private var mList = arrayListOf<MessageListBean>()//都是当前列表的展示数据
    override fun getLayoutId(): Int = R.layout.activity_message

    override fun bindViewAndModel() {
        // Connects the presenter to the model and to the viewadapter callbacks. The results of
        // getMessageList are delivered there.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        ivLeft.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        allReadTv.setOnClickListener(this)
        tvTip.setOnClickListener(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Both fields must be set before loadData, because the callback reads clean only
                // when the page arrives. For example, if page is 2, load-more asks for page 3 and
                // appends it.
                clean = false
                page++
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                page = 1
                loadData()
            }

        })
    }


    /**
     * Sends pageNum and pageSize as strings. The presenter also gets smartRefreshLayout,
     * presumably so it can end the refresh or load-more animation.
     */
    private fun loadData() {
        val map = mutableMapOf<String, String>()
        map["pageNum"] = page.toString()
        map["pageSize"] = page_size.toString()
        mPresenter.getMessageList(map, clean, smartRefreshLayout)
    }

    override fun initEveryOne() {
        setDefaultBar()


        val notSelectTextView = findViewById<TextView>(R.id.tvNotifyMessage);
        // Selecting the TextView starts its marquee scrolling if the layout sets it up for that.
        notSelectTextView.isSelected = true
        //initRecyclerView
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(
            this,
            mList,
            this
        )

        recyclerview.adapter = adapter

        // Adds 10 dp of spacing between items, converted to pixels for the current screen density.
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            SpaceItemDecoration(
                DisplayUtil.dip2px(
                    mActivity, 10f
                )
            )
        )
        //刷新时不禁用列表操作
        smartRefreshLayout.setDisableContentWhenRefresh(false)
        // Loads the first page, with page at 1 and clean true.
        loadData()


        //判断通知权限是否开启:
        val notifications = NotificationManagerCompat.from(this)
        // When notifications are off, the tip and its close button are shown. Tapping the tip
        // opens the app's settings page, and tapping the close button hides both.
        val isOpened = notifications.areNotificationsEnabled()
        tvTip.show(!isOpened)
        ivClose.show(!isOpened)
    }

    /**
     * Picks the navigation from skipType and afterOpen. markRead runs after the when block for
     * every item, including unknown types and cases that do nothing.
     */
    override fun onItemClick(position: Int, type: Int, t: MessageListBean) {
        when (t.skipType) {
            "Url" -> {

                // A Url message with no address does not navigate, but it is still marked read.
                if (!t.afterOpen.isNullOrEmpty()) {
                    starActivity(ViewDocActivity::class.java, "title", "", "url", t.afterOpen)
                }


            }
            "Activity" -> {
                when (t.afterOpen) {
                    //跳转添加车辆
                    "plate" -> {
                        startActivity(Intent(this, AddCarActivity::class.java))
                    }
                    //跳转在线商城
                    "store" -> {
                        val configuredUrl = FunUtils.getShopUrl()
                        // A null or empty configured URL falls back to the built-in shop address.
                        val shopUrl = if (configuredUrl.isNullOrEmpty()) {
                            HttpConstants.H5_URL_SHOP
                        } else {
                            configuredUrl
                        }
                        val intent = Intent(this@MessageActivity, ViewDocActivity::class.java)
                        intent.putExtra("title", "在线商城")
                        intent.putExtra("url", shopUrl)
                        intent.putExtra("showShare", false)
                        startActivity(intent)
                    }
                    //跳转我的钱包
                    "wallet" -> {
                        startActivity(Intent(this, WalletActivity::class.java))
                    }
                    //跳转我的月卡
                    "myBag" -> {
                        // With CLEAR_TOP, if this activity is already in the task, the activities
                        // above it are closed and the existing one is brought to the front.
                        val intent = Intent(
                            this,
                            MyMonthCardActivity::class.java
                        )
                            .setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        startActivity(intent)
                    }
                    //跳转积分
                    "point" -> {
                        startActivity(Intent(this, IntegralActivity::class.java))
                    }
                    //跳转优惠券
                    "myCoupon" -> {
                        val intent = Intent(this, CouponActivity::class.java)
                            .setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        startActivity(intent)
                    }
                    "myShopingOrder" -> {
                    }
                    //跳转订单管理
                    "myParkingOrder" -> {
                        val intent =
                            Intent(this, OrderManagerActivity::class.java)
                                .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                        startActivity(intent)
                    }
                    //跳转到我的
                    "tabMine" -> {
                        // Closes this screen and broadcasts ACTION_TO_MY for whichever receiver
                        // switches to the Mine tab.
                        finish()
                        sendBroadcast(Intent("ACTION_TO_MY"))
                    }
                    "temporaryPay" -> {
                        val intent = Intent(
                            this,
                            ConditionalPayActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                    "parkingPay" -> {
                        // Passes the entry id and the park id of the message, so the payment
                        // screen knows which stay to settle.
                        val intent = Intent(this, PartPayActivity::class.java)
                        intent.putExtra("in_unid", t.inUnid)
                        intent.putExtra("park_id", t.parkId)
                        starActivity(intent)
                    }
                    //跳转主界面
                    "service" -> {
                        // The EventFragmentInfo(1) event is sent 150 ms after startActivity is
                        // called, not at the same moment.
                        startActivity(Intent(this, MainActivity::class.java))
                        //延迟150ms发送消息
                        EasyUtils.postDelayed(Runnable {
                            EventBus.getDefault()
                                .post(EventFragmentInfo(1))
                        }, 150)
                    }
                }
            }
        }
        markRead(t)
    }

    /**
     * 标记消息已读
     */
    private fun markRead(t: MessageListBean) {
        // Sends the message id, converted to Int, to the read endpoint. The success handler only
        // calls the base behaviour.
        EasyHttp.get(this)
            .api(MessageReadClickApi().setId(t.id.toInt()))
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<Any>) {
                    super.onBusinessSucceed(data)
                }
            })
        // Posted as soon as the request is sent and not in the callback, so listeners refresh the
        // unread count whatever the request's outcome.
        EventBus.getDefault()
            .post(EventRefreshMessageNum(1))

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLeft -> {
                // The back arrow closes the screen.
                finish()
            }
            R.id.allReadTv -> {
                clickReadAll()
            }
            R.id.ivClose -> {
                // Hides the notification banner for this screen only. It is shown again the next
                // time initEveryOne runs with notifications off.
                tvTip.visibility = View.GONE
                ivClose.visibility = View.GONE
            }
            R.id.tvTip -> {
                openOsSetting()
            }
        }
    }

    /**
     * 全部已读
     * @return Unit
     */
    private fun clickReadAll() {
        // As in markRead, the count-refresh event is posted at once, while the list reload waits
        // for the server's success.
        EasyHttp.get(this)
            .api(MessageAllReadClickApi())
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<Any>) {
                    super.onBusinessSucceed(data)
                    // The list is reloaded from page 1 only after the server accepts the all-read
                    // call, so item states come from the server.
                    clean = true
                    page = 1
                    loadData()
                }
            })
        EventBus.getDefault()
            .post(EventRefreshMessageNum(1))
    }

    /**
     * Created when the activity is constructed, so it already exists when bindViewAndModel passes
     * it to the presenter. Each override keeps the base behaviour and adds a screen update.
     */
    private val viewadapter = object : MessageViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            // Shows a loading indicator with the presenter's text. dismissLoading below removes
            // it.
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            // Shows the presenter's error text as a short toast.
            shortToast(displayMessage)
        }

        override fun getMessageListSucc(list: List<MessageListBean>?) {
            super.getMessageListSucc(list)
            // On a refresh, the old rows are dropped before the new page is added. A null or empty
            // page then leaves an empty list, and the empty-state view appears.
            if (clean) {
                mList.clear()
            }
            if (!list.isNullOrEmpty()) {
                mList.addAll(list)
            }
            if (mList.size > 0) {
                // The first row always shows its date. Each later row shows it only when its
                // formatted day differs from the row above, so a row from the same day as the one
                // before it hides its header. The loop runs backwards, but each step only compares
                // two neighbours, so order does not change the result.
                mList[0].showDate = true
                for (i in mList.size - 1 downTo 1) {
                    mList[i].showDate = DateUtils.formatDateStr(
                        mList[i].createTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyy-MM-dd"
                    ) != DateUtils.formatDateStr(
                        mList[i - 1].createTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyy-MM-dd"
                    )
                }
            }
            adapter?.notifyDataSetChanged()
            ivNoData.setImageResource(R.mipmap.ic_no_message)
            tvNoData.text = "暂无消息"
            // The empty-state image and text are set on every response, and they are visible only
            // when mList has no rows.
            clNoData.visibility = if (mList.size == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Handles a detailed message the presenter has loaded. A null bean does nothing.
        override fun getMessageDetailSucc(bean: MessageListBean?) {
            super.getMessageDetailSucc(bean)
            if (bean == null) {
                return
            }
            when (bean.skipType) {
                "Url" -> {

                    // Opens the message URL with an empty title. Unlike onItemClick, there is no
                    // check for an empty address here.
                    starActivity(
                        ViewDocActivity::class.java,
                        "title",
                        "",
                        "url",
                        bean.afterOpen
                    )


                }
                "Activity" -> {
                    // An empty afterOpen skips navigation. Otherwise afterOpen is used as the
                    // class name and the ids go along as extras.
                    if (!TextUtils.isEmpty(bean.afterOpen)) {
                        val intent = Intent()
                        // afterOpen is taken as a full class name inside this app's package, and
                        // the entry and park ids are passed along.
                        intent.component = ComponentName(
                            packageName,
                            bean.afterOpen
                        )
                        intent.putExtra(
                            "in_unid",
                            bean.inUnid
                        )
                        intent.putExtra(
                            "park_id",
                            bean.parkId
                        )
                        starActivity(intent)
                    }

                }
            }
        }


    }


    /**
     * Opens the system's application details page for this package, where the user can turn on
     * notifications.
     */
    private fun openOsSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            val intent: Intent = Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", applicationContext.packageName, null))
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent: Intent = Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", applicationContext.packageName, null))
            startActivity(intent)
        }
    }

    /**
     * The action strings returned here are passed to the base activity, and matching broadcasts
     * reach onReceive.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_PAY_SUCC" == intent?.action) {
            // autoRefresh plays the refresh animation and calls onRefresh, which reloads page 1
            // after a payment succeeds.
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun onResume() {
        // Resetting clean and page makes the reply replace the list instead of adding to it.
        super.onResume()
        // Each return to the foreground reloads the list from page 1.
        clean = true
        page = 1
        loadData()
    }
}
