/*
 * Shows the user's parking bills as a checkable list and requests an invoice for the checked ones.
 * initEveryOne sets up the RecyclerView and pull-to-refresh, then fetches the first page. A
 * refresh resets the lastId cursor to "0" and replaces the list; load-more sets lastId to the last
 * bill's recordId and appends the next page. The select-all box and each row checkbox set the
 * submit button's enabled state from checkSubmitEnable, and every refresh disables it. Submit
 * joins the checked bills' numbers and biz types with commas, then opens the returned URL in
 * ViewDocActivity.
 */
package com.hikvision.carservice.ui.my.receipt

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.AboutUsInfoPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.adapter.ReceiptListAdapter
import com.hikvision.carservice.ui.my.api.GetReceipteAddressApi
import com.hikvision.carservice.ui.my.api.ParkingBillsListApi
import com.hikvision.carservice.ui.my.model.BillItemBean
import com.hikvision.carservice.viewadapter.AboutUsViewAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ReceiptListActivity : BaseActivity<AboutUsInfoPresenter,BaseModel>() {
    private val pageSize=10
    // paging cursor: record id of the last loaded bill, "0" for the first page
    private var lastId="0"
    /**
     * Filled through mViewAdapter's phone callback and read only once, when initRecycler builds
     * the footer; while it is still empty there, the footer shows HttpConstants.phoneName instead.
     */
    private var mTel=""

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_list
    }

    override fun bindViewAndModel() {
        // mViewAdapter is the view side handed to the presenter, and its getAboutTelSuccess
        // override is what stores the phone number in mTel.
        mPresenter.bindModeAndView(mModel, mViewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        // select or deselect all bills
        findViewById<CheckBox>(R.id.check).clicks().subscribe {
            // Copies the select-all box's current state onto every loaded bean, then redraws all
            // rows so their checkboxes match it.
            for (bean in mAdapter.data) {
                bean.bChecked=findViewById<CheckBox>(R.id.check).isChecked
            }
            mAdapter.notifyDataSetChanged()
            // Evaluated after the bulk change, so unchecking select-all leaves no bean checked and
            // disables submit.
            findViewById<TextView>(R.id.submit).isEnabled=checkSubmitEnable()
        }
        findViewById<TextView>(R.id.submit).clicks().subscribe { getReceiptUrl() }


    }

    private fun getReceiptUrl() {
        // Shows the loading state; both the success and the failure callback below dismiss it.
        changeLoad("正在加载中")

        // Only checked bills are sent, and list[0] supplies groupIdStr and merchantId for the
        // whole request, so at least one bill must be checked; checkSubmitEnable gates the submit
        // button on exactly that.
        val list = mAdapter.data.filter { it.bChecked }
        EasyHttp.post(this)
            .api(GetReceipteAddressApi().setBillNos(getListToStr(list)).setBizTypes(getbizTypesToStr(list)).setGroupIdStr(list[0].groupIdStr).setMerchantId(list[0].merchantId))
            .request(object :BusinessCallback<HttpData<String>>(this){
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // The response's data is treated as the document URL, opened with a fixed
                    // title and with sharing turned off.
                    starActivity(ViewDocActivity::class.java,"title","开票结果","url",data.data.toString(),"showShare",false)
                    dismissload()
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }
            })

    }


    /**
     * Each row checkbox change re-checks whether submit should be enabled; findViewById runs only
     * when a row is toggled, after the layout exists.
     */
    private var mAdapter= ReceiptListAdapter(ArrayList(),object :CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            findViewById<TextView>(R.id.submit).isEnabled=checkSubmitEnable()
        }

    })

    fun checkSubmitEnable():Boolean{
        // True when any loaded bean is checked; an empty list gives false.
        return mAdapter.data.filter { it.bChecked }.isNotEmpty()
    }

    private var mViewAdapter=object : AboutUsViewAdapter(){
        override fun getAboutTelSuccess(tel: String) {
            super.getAboutTelSuccess(tel)
            mTel=tel
        }
    }

    override fun initEveryOne() {

        setDefaultBar()
        initRecycler()
        // lastId is still "0" at this point, so this requests the first page.
        refreshDatas()
    }

    private fun refreshDatas() {
        EasyHttp.get(this).api(ParkingBillsListApi().setLastId(lastId).setPageSize(pageSize.toString())).request(object : BusinessCallback<HttpListData<BillItemBean>>(this){
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // Null items leave the current rows untouched; otherwise the rows are replaced
                // rather than appended to.
                if (data.items!=null) {
                    mAdapter.list.clear()
                    mAdapter.setNewData(data.items as ArrayList<BillItemBean>)
                }
                // A short page ends paging: with pageSize 10, a page of 7 items means no more
                // data, while exactly 10 lets load-more fire again.
                if (data.items==null || data.items.isEmpty() || data.items.size<pageSize){
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }

        })
        // These run as soon as the request is sent, not when it answers, clearing select-all and
        // disabling submit for the reloaded list.
        findViewById<TextView>(R.id.submit).isEnabled=false
        findViewById<CheckBox>(R.id.check).isChecked=false


    }
    private fun loadMore() {
        EasyHttp.get(this).api(ParkingBillsListApi().setLastId(lastId).setPageSize(pageSize.toString())).request(object : BusinessCallback<HttpListData<BillItemBean>>(this){
            override fun onBusinessListSucceed(data: HttpListData<*>) {
                super.onBusinessListSucceed(data)
                EasyLog.json(data.toString())
                if (data.items!=null) {
                    // Appends to the existing rows; the server returns the page that follows the
                    // bill whose recordId is in lastId.
                    mAdapter.addData(data.items as ArrayList<BillItemBean>)

                }


                // Same end-of-data test as refreshDatas: a null, empty or shorter-than-pageSize
                // page stops further load-more.
                if (data.items==null || data.items.isEmpty() || data.items.size<pageSize){
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }

        })


    }



    private fun initRecycler() {
        val ryclerview=findViewById<RecyclerView>(R.id.recyclerview)
        ryclerview.layoutManager=LinearLayoutManager(this)
        ryclerview.adapter= mAdapter

        // Shown when the list has no rows; with footerWithEmptyEnable false, the phone footer
        // stays hidden in that case.
        val emptyView=layoutInflater.inflate(R.layout.item_list_empty,null)
        mAdapter.setEmptyView(emptyView)

        val view=layoutInflater.inflate(R.layout.item_list_receipt_foot,null)
        // mTel is read once here, so a number that arrives later does not change this text.
        view.findViewById<TextView>(R.id.phoneStr).text="客服电话 ${if (mTel.isNotEmpty()) mTel else HttpConstants.phoneName}"
        mAdapter.footerWithEmptyEnable = false
        mAdapter.addFooterView(view)

        // Keeps the list scrollable and touchable while a refresh is running.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the cursor makes the refresh fetch the first page again.
                lastId="0"
                refreshDatas()
            }


            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With no rows there is no recordId to continue from, so paging is closed without
                // making a request.
                if (mAdapter.data.size>0){
                    lastId=mAdapter.data[mAdapter.data.size-1].recordId
                    loadMore()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
            }

        })

    }

    /**
     * Joins billNo values with commas, for example "A" and "B" give "A,B"; dropLast removes the
     * trailing comma, and an empty list gives "".
     */
    fun getListToStr(list: List<BillItemBean>):String{
        var str=""
        list.map { str=str+it.billNo+"," }

        return str.dropLast(1)
    }

    /**
     * Same joining for bizType, in the same order as getListToStr, so the two strings pair up by
     * position.
     */
    fun getbizTypesToStr(list: List<BillItemBean>):String{
        var str=""
        list.map { str=str+it.bizType+"," }

        return str.dropLast(1)
    }

}
