/*
 * Shows the user's saved parks and lets each one be opened on the map, navigated to, or removed
 * from the saved list. Data flows through PartPresenter, which reports back to the viewadapter
 * object. Its success callback refills mList in place and redraws CollectAdapter, which holds that
 * same list. A reload is requested by initEveryOne, by every onResume through autoRefresh, and
 * again after a successful removal. Item taps arrive through onItemClick with a type code that
 * selects the action.
 */
package com.hikvision.carservice.ui.my.favorate

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.CollectAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.CollectListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.ui.map.NaviCustomActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.PartViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.ArrayList

class MyCollectActivity : BaseActivity<PartPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<CollectListBean> {
    /**
     * Created in initEveryOne and null until then, so the callbacks reach it through safe calls.
     */
    private var adapter: CollectAdapter?=null

    /**
     * Shared with CollectAdapter, so it is cleared and refilled rather than replaced, which keeps
     * the adapter bound to the same instance.
     */
    private var mList = ArrayList<CollectListBean>()

    /**
     * Receives the presenter's results once bindViewAndModel has passed it in, and turns them into
     * loading dialogs, toasts and list updates.
     */
    private val viewadapter = object : PartViewAdapter() {

        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getMyCollectSucc(list: List<CollectListBean>?) {
            super.getMyCollectSucc(list)
            // A null or empty result leaves the list empty, which shows the llNoData panel instead
            // of the list.
            mList.clear()
            if (!list.isNullOrEmpty()) {
                mList.addAll(list)
            }
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            findViewById<LinearLayout>(R.id.llNoData).visibility =
                if (mList.size != 0) View.GONE else View.VISIBLE
            adapter?.notifyDataSetChanged()
        }

        override fun removeSucc() {
            super.removeSucc()
            shortToast("取消收藏成功")
            // Reloads the list after a removal so the removed park disappears.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun bindViewAndModel() {
        // Hands viewadapter to the presenter so that getMyCollect and removeCollect results reach
        // it.
        mPresenter.bindModeAndView(mModel, viewadapter);
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        // The no-data text also serves as a link to the map screen.
        findViewById<TextView>(R.id.tvNoData).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar();
        findViewById<TextView>(R.id.title_name_view).text = "收藏"

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(this)
        adapter = CollectAdapter(mList, this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            SpaceItemDecoration(
                DisplayUtil.dip2px(mActivity, 8.0f)
            )
        )

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.getMyCollect()
            }

        })
        // getMyCollect takes no paging arguments, so only pull-to-refresh is enabled.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        mPresenter.getMyCollect()
    }

    override fun getLayoutId() = R.layout.activity_my_collect

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> {
                finish()
            }
            R.id.tvNoData -> {
                starActivity(MapActivity::class.java)
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the screen returns to the front.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    /**
     * The type comes from CollectAdapter: 1 removes the park by parkId, 0 opens MapActivity with
     * the park, and 2 starts driving navigation to it.
     */
    override fun onItemClick(position: Int, type: Int, t: CollectListBean?) {
        when (type) {
            1 -> {
                mPresenter.removeCollect(t?.park?.parkId)
            }
            0 -> {
                starActivity(MapActivity::class.java, "bean", t?.park)
            }
            2 -> {
                t?.let {
                    // Saves the target park id through FunUtils before the route page opens.
                    FunUtils.saveMapParkId(it.park.parkId)
                    val poi = Poi(it.park.parkName, LatLng(it.park.lat, it.park.lng), "")
                    // Start and waypoints are null and the park is the end point, with driving
                    // mode on the navigation page type.
                    val params =
                        AmapNaviParams(
                            null,
                            null,
                            poi,
                            AmapNaviType.DRIVER,
                            AmapPageType.NAVI
                        )
                    // Opens the AMap route page from the application context, with
                    // NaviCustomActivity as the custom navigation screen.
                    AmapNaviPage.getInstance()
                        .showRouteActivity(applicationContext, params, null, NaviCustomActivity::class.java)
                }

            }
        }
    }


}
