/*
 * Shows the user's feedback records as a paged list with pull-to-refresh and load-more, and opens
 * a detail screen when a record is tapped. initEveryOne wires the refresh layout and calls
 * initRecycler, which starts the first load. Every load goes through updateList, which shares
 * pageNum across refreshes and load-mores. Tapping an unread record also sends a read-state
 * request, and on success an event is posted so the message badge can update.
 */
package com.hikvision.carservice.ui.my.feedback

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.EventRefreshMessageNum
import com.hikvision.carservice.ui.my.adapter.FeedbackRecordsAdapter
import com.hikvision.carservice.ui.my.api.FeedbackChangeStateApi
import com.hikvision.carservice.ui.my.api.FeedbackRecordsApi
import com.hikvision.carservice.ui.my.model.FeedbackBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_feedback_records.*
import org.greenrobot.eventbus.EventBus
import android.view.LayoutInflater

/**
 * 反馈列表页面
 */
class FeedbackRecordsActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Starts empty; updateList either replaces its data on refresh or appends to it on load-more.
     */
    var myAdapter = FeedbackRecordsAdapter(arrayListOf())
    /**
     * Page last requested, counting from 1. Refresh resets it to 1 and load-more increments it
     * before the request, so two load-mores after a refresh request pages 2 and 3.
     */
    var pageNum = 1 //当前页

    override fun getLayoutId() = R.layout.activity_feedback_records

    override fun bindViewAndModel() {}

    override fun addListener() {
        back_iv.clicks().subscribe {
            finish()
        }
        newRecordsTv.clicks().subscribe {
            starActivity(FeedbackActivity::class.java)
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        // Both gestures go through updateList, and only the flag differs: true replaces the list
        // from page 1, false appends the next page.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                updateList(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                updateList(false)
            }

        })
    }

    /**
     * 初始化UI
     *
     */
    private fun initRecycler() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = myAdapter
        // The adapter shows this view in place of rows while its data is empty.
        val emptyView = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        emptyView.findViewById<TextView>(R.id.empty_tips_tv).text = "暂无数据"
        myAdapter.setEmptyView(emptyView)
        // The 10dp gap is converted to pixels for the current screen density.
        recyclerview.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10f)))
        myAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as FeedbackBean
            starActivity(FeedbackDetailActivity::class.java, "id", bean.id)
            // Only records whose read flag is 0 trigger the read-state request.
            if (bean.read == 0) {
                //未读改已读
                changeState(bean.id)
            }
        }
        // The first load is a refresh, so page 1 replaces the empty list.
        updateList(true)
    }

    private fun changeState(id: String) {
        //更改消息已读状态
        EasyHttp.post(this)
            .api(FeedbackChangeStateApi().setFeedbackId(id))
            .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // Comparing with true means a null or false result posts no event.
                    if (data.data == true) {
                        //操作成功，改变角标位置
                        EventBus.getDefault().post(EventRefreshMessageNum(0))
                    }
                }
            })
    }

    private fun updateList(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
        } else {
            pageNum++
        }
        EasyHttp.get(this)
            .api(FeedbackRecordsApi().setPageNum(pageNum.toString()).setPageSize("20"))
            .request(object : BusinessCallback<HttpListData<FeedbackBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // This runs for load-more responses too; the load-more state itself is ended
                    // by one of the two calls below.
                    smartRefreshLayout.finishRefresh()
                    if (isRefresh) {
                        // The cast assumes items holds FeedbackBean values, as the callback's type
                        // parameter declares.
                        myAdapter.setNewData(data.items as ArrayList<FeedbackBean>)
                    } else {
                        myAdapter.addData(data.items as ArrayList<FeedbackBean>)
                    }
                    // A full page of 20 items means more may exist, so load-more stays enabled. A
                    // shorter or empty page ends paging and shows the footer view (one, however often).
                    if (!data.items.isEmpty() && data.items.size >= 20) {
                        smartRefreshLayout.finishLoadMore()
                    } else {
                        var viewFoot = LayoutInflater.from(this@FeedbackRecordsActivity).inflate(
                            R.layout.layout_view,
                            null
                        )
                        // This stops further load-more gestures until a refresh resets the layout.
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        myAdapter.setFooterView(viewFoot)
                    }
                }
            })
    }


}
