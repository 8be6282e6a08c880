/*
 * Lists the user's invoice records with pull-to-refresh and cursor paging. initRecycler wires the
 * adapter and loads the first page with lastId "0". It then registers a refresh handler, which
 * resets the cursor and replaces the list, and a load-more handler, which moves the cursor to the
 * last record's invoiceId and appends the next page. Tapping a row routes by invoiceStatus: only
 * issued records open ReceiptDetailActivity, and the other known states just show a toast.
 */
package com.hikvision.carservice.ui.my.receipt

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.ReceiptRecordsAdapter
import com.hikvision.carservice.ui.my.api.GetReceiptRecordsApi
import com.hikvision.carservice.ui.my.model.ReceiptRecordBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ReceiptRecordsActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_records
    }

    private val pageSize=10

    private var lastId="0"


    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
    }

    private var mAdapter: ReceiptRecordsAdapter = ReceiptRecordsAdapter(ArrayList())
    override fun initEveryOne() {

        setDefaultBar()
        initRecycler()
    }

    private fun initRecycler() {
        val ryclerview=findViewById<RecyclerView>(R.id.recyclerview)
        ryclerview.layoutManager= LinearLayoutManager(this)
        ryclerview.adapter= mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size>position){
                goReceiptDetail(adapter.data[position] as ReceiptRecordBean)
            }
        }

        mAdapter.setEmptyView(R.layout.item_list_empty)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        // The first load is started directly here with lastId still "0", before the refresh
        // listener is attached.
        refreshDatas()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                lastId="0"
                refreshDatas()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // the cursor is the invoiceId of the last loaded record
                if (mAdapter.data.size>0) lastId=mAdapter.data[mAdapter.data.size-1].invoiceId
                loadMore()
            }

        })
    }

    // "0": failed, "1": in progress, "2": issued
    private fun goReceiptDetail(bean: ReceiptRecordBean) {
        // Statuses other than these three fall through and do nothing.
        when(bean.invoiceStatus){
            "0"->shortToast("开票失败")
            "1"->shortToast("开票中")
            "2"->starActivity(ReceiptDetailActivity::class.java,"bean",bean)

        }


    }

    private fun refreshDatas() {
        EasyHttp.get(this).api(GetReceiptRecordsApi().setPageSize(pageSize.toString()).setLastId(lastId)).request(object : BusinessCallback<HttpListData<ReceiptRecordBean>>(this){
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                EasyLog.json(data.toString())
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // Clears and then replaces the rows with the response; unlike loadMore, no
                // page-size check is made here.
                mAdapter.list.clear()
                mAdapter.setNewData(data.items as MutableList<ReceiptRecordBean>?)


            }

        })


    }

    private fun loadMore() {
        EasyHttp.get(this).api(GetReceiptRecordsApi().setPageSize(pageSize.toString()).setLastId(lastId)).request(object : BusinessCallback<HttpListData<ReceiptRecordBean>>(this){
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                EasyLog.json(data.toString())
                // A page of at least pageSize (10) keeps paging open; a null page or one with 0 to
                // 9 items closes it.
                if (data.items!=null && data.items.isNotEmpty() && data.items.size>=pageSize){
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
                // Null items are appended as an empty list, which leaves the adapter's rows
                // unchanged.
                mAdapter.addData(data.items as List<ReceiptRecordBean>? ?: listOf())

            }

        })


    }


}
