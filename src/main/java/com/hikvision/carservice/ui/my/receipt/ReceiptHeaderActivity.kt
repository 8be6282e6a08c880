/*
 * Lists the user's saved invoice headers in a swipeable RecyclerView, where swiping an entry
 * reveals a delete action and a footer button opens ReceiptHeaderAddActivity. One adapter holds
 * the list, and updateList replaces its data from the server. That reload runs on start, after
 * each successful delete and whenever an EventUpdateReceiptHeaderList arrives. initRecycler must
 * set the swipe creator and the menu listener while the adapter is detached, which is why it
 * attaches the adapter, detaches it and then attaches it again.
 */
package com.hikvision.carservice.ui.my.receipt

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.ReceiptHeaderAdapter
import com.hikvision.carservice.ui.my.api.GetReceiptHeaderListApi
import com.hikvision.carservice.ui.my.api.ReceiptHeaderDeleteApi
import com.hikvision.carservice.ui.my.event.EventUpdateReceiptHeaderList
import com.hikvision.carservice.ui.my.model.ReceiptHeaderBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReceiptHeaderActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Created with an empty list, so the recycler and the swipe callbacks have data to read before
     * the first response arrives.
     */
    private var mAdapter: ReceiptHeaderAdapter = ReceiptHeaderAdapter(arrayListOf())

    override fun addListener() {
        val backIv = findViewById<ImageView>(R.id.back_iv)
        backIv.clicks().subscribe {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        updateList()
    }

    private fun updateList() {
        EasyHttp.get(this).api(GetReceiptHeaderListApi())
            .request(
                object : BusinessCallback<HttpListData<ReceiptHeaderBean>>(this) {

                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        // A response without items keeps the current entries instead of clearing
                        // them.
                        if (data.items == null) {
                            return
                        }
                        @Suppress("UNCHECKED_CAST")
                        mAdapter.setNewData(data.items as ArrayList<ReceiptHeaderBean>)
                    }
                })
    }

    private fun deleteItem(position: Int) {
        // Positions outside the data are ignored, including -1; with three headers, positions 3
        // and above fail this check and send no request.
        if (position != -1 && position <= mAdapter.data.size - 1) {
            EasyHttp.post(this)
                .api(ReceiptHeaderDeleteApi().setId(mAdapter.data[position].id))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        // The list is reloaded from the server instead of removing the row
                        // locally, so the shown entries match what the server kept.
                        updateList()
                    }
                })

        }
    }

    /**
     * Runs on the main thread, so the reload starts from the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventUpdateReceiptHeaderList) {
        updateList()
    }

    private fun initRecycler() {
        val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            val width = UIUtil.dip2px(this@ReceiptHeaderActivity, 70.0)
            val rightItem = SwipeMenuItem(this@ReceiptHeaderActivity)
                .setBackground(R.color.color_ff0000)
                .setText("删除")
                .setTextColor(getColor(R.color.white))
                .setTextSize(15)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // Only offer the delete item when the list has entries
            if (mAdapter != null && mAdapter.data != null && !mAdapter.data.isEmpty()) {
                rightMenu.addMenuItem(rightItem)
            }
        }

        val mItemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // Only right-side items are ever created, so the left branch does nothing.
            when (menuBridge.direction) {
                SwipeRecyclerView.LEFT_DIRECTION -> {
                }
                SwipeRecyclerView.RIGHT_DIRECTION -> deleteItem(position)
            }
        }

        val swipeRecyclerView = findViewById<SwipeRecyclerView>(R.id.recyclerview)
        swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        swipeRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.item_list_empty)
        val footLayout =
            layoutInflater.inflate(R.layout.item_list_btn_foot, null)
        val footTv = footLayout.findViewById<View>(R.id.btn_tv)
        footTv.clicks().subscribe {
            starActivity(ReceiptHeaderAddActivity::class.java)
        }
        // Keeps the add-header footer visible even while the empty view is shown, so a user with
        // no headers can still add one.
        mAdapter.footerWithEmptyEnable = true
        mAdapter.addFooterView(footLayout)

        // Menu creator and listener can only be set while no adapter is attached
        swipeRecyclerView.adapter = null
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        swipeRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener)
        swipeRecyclerView.adapter = mAdapter
    }

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int = R.layout.activity_receipt_header
}
