/*
 * Shows a paged list of OneBag rules with pull-to-refresh and load-more. initEveryOne sends the
 * first request and builds the adapter, and the presenter, bound to mMonthCardViewAdapter in
 * bindViewAndModel, returns each result to getOneBagRulesSuccess or httpError. lastId is the
 * shared cursor. Refresh resets it to "0", load-more sets it to the last row's ruleId, and the
 * success callback reads it to choose between replacing and appending rows. Each row's buy view
 * opens MonthCardParkApply with that rule, and its parks view shows the joined park names in a
 * bottom dialog.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.content.Intent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.util.ToastUtil
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.monthcard.OneBagRulesAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MonthCardRulesActivity : BaseActivity<MonthCardPresenter, BaseModel>() {
    private var oneBagRulesAdapter: OneBagRulesAdapter? = null
    /**
     * This size is sent with every request, and a page shorter than it is treated as the last one.
     */
    private val pageSize = 10
    // id of the last loaded rule; "0" requests the first page
    private var lastId = "0"
    /**
     * Takes the presenter's callbacks. Each override calls super first, then updates the list, the
     * loading indicator or the refresh layout.
     */
    private val mMonthCardViewAdapter = object : MonthCardViewAdapter() {
        override fun getOneBagRulesSuccess(data: List<OneBagRuleBeanItem>) {
            super.getOneBagRulesSuccess(data)
            // An empty page turns the empty view on. It stays off until the first load comes back.
            // An empty first page or refresh also clears the old rows.
            if (data.isEmpty()) {
                if (lastId == "0") oneBagRulesAdapter?.setList(null)
                oneBagRulesAdapter?.isUseEmpty = true
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            } else {
                // lastId is "0" only on the first load or after a refresh, so the old rows are
                // dropped before this page is added. Later pages are appended.
                if (lastId == "0") {
                    oneBagRulesAdapter?.data?.clear()
                    oneBagRulesAdapter?.addData(data)
                } else {
                    oneBagRulesAdapter?.addData(data)
                }
                // With pageSize 10, a page of 7 rules ends load-more with no more data, while a
                // full page of 10 keeps load-more enabled.
                if (data.size < pageSize) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadMore()
                }
            }
            // Refresh is finished on both success paths, whether the page was empty or not.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
        }

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        // On failure the message is toasted and both refresh and load-more are finished so the
        // indicators stop. lastId keeps its value.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.getInstance().showToast(displayMessage)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadMore()
        }
    }

    override fun bindViewAndModel() {
        // This must run before any getOneBagRules call so that results reach
        // mMonthCardViewAdapter.
        mPresenter.bindModeAndView(mModel, mMonthCardViewAdapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).click { finish() }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    lastId = "0"
                    mPresenter.getOneBagRules(lastId, pageSize)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The cursor becomes the ruleId of the last row in the adapter. For example,
                    // with 10 rows it is the ruleId at index 9.
                    lastId = oneBagRulesAdapter?.data!!.get(oneBagRulesAdapter?.itemCount!! - 1).ruleId
                    mPresenter.getOneBagRules(lastId, pageSize)
                }

            })
    }


    override fun initEveryOne() {
        findViewById<TextView>(R.id.title_name_view).text = "车场包月"
        setDefaultBar()
        changeLoad("正在加载")
        // lastId is still "0" here, so this requests the first page.
        mPresenter.getOneBagRules(lastId, pageSize)
        oneBagRulesAdapter = OneBagRulesAdapter()
        // Both views are registered so their clicks reach the child-click listener below.
        oneBagRulesAdapter?.addChildClickViewIds(R.id.tv_buy)
        oneBagRulesAdapter?.addChildClickViewIds(R.id.tv_parks)
        oneBagRulesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_buy -> {
                    var intent = Intent(mActivity, MonthCardParkApply::class.java)
                    // The tapped rule is passed to the next screen as the "rule" extra.
                    intent.putExtra("rule", oneBagRulesAdapter?.data?.get(position))
                    startActivity(intent)
                }
                R.id.tv_parks -> {
                    var item = oneBagRulesAdapter?.data?.get(position)
                    var parkNames = joinParkNames(item!!)
                    if (parkNames != null) {
                        // The dialog only lists the park names, and its selection callback does
                        // nothing.
                        DialogUtils.showBottomChoiceDialog(
                            this@MonthCardRulesActivity,
                            parkNames
                        ) { position, text -> }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = oneBagRulesAdapter!!
            addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10F)))
        }
        var emptyView = layoutInflater.inflate(R.layout.item_list_empty, null)
        oneBagRulesAdapter?.setEmptyView(emptyView)
        // The empty view is attached here but stays hidden until isUseEmpty is turned on by an
        // empty result.
        oneBagRulesAdapter?.isUseEmpty = false

    }

    /**
     * Appends each park's parkingName followed by "、", then drops the trailing separator. For
     * example, parks A and B give "A、B", and a rule with no parks gives an empty string.
     */
    private fun joinParkNames(bean: OneBagRuleBeanItem): String {
        var parkNames = ""
        for (park in bean.parkInfos) {
            parkNames += park.parkingName + "、"
        }
        if (parkNames.endsWith("、") && parkNames.length > 2) {
            parkNames = parkNames.substring(0, parkNames.length - 1)
        }
        return parkNames
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bag_rules
    }
}
