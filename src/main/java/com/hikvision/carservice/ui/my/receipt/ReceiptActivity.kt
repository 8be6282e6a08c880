/*
 * Shows a receipt menu with two list entries built by generateRecyclerDatas and rendered through
 * ListItemAdapter. A tap is routed by the entry's description text, opening either the parking
 * order list or the invoicing notice page. Separate click subscriptions close the screen or open
 * the records screen.
 */
package com.hikvision.carservice.ui.my.receipt

import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.ListItemAdapter
import com.hikvision.carservice.ui.my.model.RecycleItemBean
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_receipt.*

class ReceiptActivity : BaseActivity<EmptyPresenter,BaseModel>(){
    override fun addListener() {
        // Each click on the back icon closes this screen.
        back_iv.clicks().subscribe {
            finish()
        }
    }

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        records_tv.clicks().subscribe {
            starActivity(ReceiptRecordsActivity::class.java)
        }
    }

    private fun initRecycler() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        var listAdapter = ListItemAdapter(generateRecyclerDatas(), object : IOnItemClick<RecycleItemBean> {
            override fun onItemClick(prentPosition: Int, itemChildPosition: Int, javaBean: RecycleItemBean?) {
                // Matching uses the same label strings that generateRecyclerDatas puts in the
                // list, so changing one without the other makes that tap do nothing; a null bean
                // matches no branch.
                when(javaBean?.description){
                    "停车缴费订单"->{
                        starActivity(ReceiptListActivity::class.java)
                    }
                    "开票须知"->{
                        var url = HttpConstants.H5_NOTICE
                        // Replaces every "{type}" in the notice URL with "5", matching case
                        // exactly.
                        var urlH5 = url.replace("{type}", "5",false)
                        starActivity(ViewDocActivity::class.java,"title","开票须知","url",urlH5)
                    }
                }
            }
        })
        recyclerview.adapter = listAdapter
    }

    private fun generateRecyclerDatas(): ArrayList<RecycleItemBean> {
        val RECYCLIEITEM = arrayOf("停车缴费订单","开票须知")
        val listData = ArrayList<RecycleItemBean>()
        for(i in 0 until RECYCLIEITEM.size){
            // Each entry gets 0 as its first argument and its label as the description.
            listData.add(RecycleItemBean(0, RECYCLIEITEM[i]))
        }
        return listData
    }
}
