/*
 * Lists parking lots near the coordinates held by FunUtils. initEveryOne sets up the list and asks
 * PartPresenter for nearby lots with an empty keyword. The presenter answers through viewAdapter,
 * whose getNearByPartSucc refills mList, the same list PartAdapter holds, and refreshes the view.
 * Tapping a row opens MapActivity with that bean under the key bean.
 */
package com.hikvision.carservice.ui.map

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.PartAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.inner.IOnItemStrDate
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.PartViewAdapter

/**
 * 附近停车场：按上次定位的位置查附近车场，点击到地图上看这个车场
 */
class SearchParkActivity : BaseActivity<PartPresenter, BaseModel>(), IOnItemClick<PartListBean> {

    /**
     * Shared by reference with PartAdapter, so it is refilled in place rather than replaced.
     */
    private val mList = ArrayList<PartListBean>()

    /**
     * As a property initializer it exists before bindViewAndModel hands it to the presenter; its
     * callbacks route loading, results and errors back into this activity.
     */
    private val viewAdapter = object : PartViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun getNearByPartSucc(list: List<PartListBean>?) {
            mList.clear()
            // A null result leaves the list empty after the clear.
            list?.let { mList.addAll(it) }
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_park
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // 不按关键字查，名称里不用标色
        recyclerView.adapter = PartAdapter(this, mList, object : IOnItemStrDate<String> {
            override fun getStrKey(t: String): String {
                return ""
            }
        }, this)

        val map = HashMap<String, String>()
        map["lng"] = FunUtils.getLongitude()
        map["lat"] = FunUtils.getLatitude()
        map["keyword"] = ""
        mPresenter.getNearByPart(map)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click { finish() }
    }

    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        // t may be null; it is passed on unchanged as the bean extra.
        starActivity(MapActivity::class.java, "bean", t)
    }
}
