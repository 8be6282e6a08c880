/*
 * Lets the user pick a vehicle for a monthly card rule and returns it to the caller. initEveryOne
 * reads parkId, ruleId and the formatted plate number, sets up the list, and asks the presenter
 * for plates. The presenter answers through viewAdapter, which bindViewAndModel binds to it.
 * viewAdapter fills the list and toggles the empty placeholder. Tapping a row sends that
 * BagPlatesBean back as the "plate" extra with RESULT_OK and closes the screen.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.monthcard.BagPlateAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.ui.my.model.BagPlatesBean
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter

/**
 *  * Describe: 选择车辆
 */
class MonthCardPlatesActivity : BaseActivity<MonthCardPresenter, BaseModel>() {

    /**
     * Each override calls super first and then updates this screen. Adapter access uses ?. because
     * bagPlateAdapter stays null until initEveryOne creates it; a callback before then only
     * changes the placeholder.
     */
    private val viewAdapter = object : MonthCardViewAdapter() {
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            // On a request error, existing rows stay in place and the empty placeholder is shown
            // over them.
            findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        }

        override fun getBagPlates(data: List<BagPlatesBean>) {
            super.getBagPlates(data)
            // The whole list is replaced and fully redrawn. An empty result shows the placeholder,
            // and any rows hide it.
            bagPlateAdapter?.list = data
            bagPlateAdapter?.notifyDataSetChanged()
            findViewById<View>(R.id.layout_empty).visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        }

        // Loading start and end are forwarded to the base activity's own indicator helpers.
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }
    }

    private var bagPlateAdapter : BagPlateAdapter? = null

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.left_img_view).click {
            finish()
        }
    }

    override fun initEveryOne() {
        findViewById<TextView>(R.id.title_name_view).text = "选择车辆"
        setDefaultBar()
        val ruleId = intent.getStringExtra("ruleId")  // 月卡规则id
        val parkId = intent.getStringExtra("parkId")
        val plateNoPlate = intent.getStringExtra("formatPlateNo")  // 对应车辆
        // The adapter starts with no rows and also receives the formatted plate number from the
        // intent. Its click callback is what ends this screen with a result.
        bagPlateAdapter = BagPlateAdapter(mutableListOf(), object : IOnItemClick<BagPlatesBean> {
            override fun onItemClick(position: Int, type: Int, t: BagPlatesBean) {
                val intent = Intent()
                intent.putExtra("plate",t)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        },plateNoPlate)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = bagPlateAdapter
        // Adds 10 dp between rows, converted to pixels for the current display.
        recyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10f)))
        // parkId and ruleId are passed as read from the intent and are null if those extras were
        // not supplied.
        mPresenter.getBagPlates(parkId,ruleId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_park_rules
    }
}
