/*
 * Shows the user's points balance and a grouped points history. Each loadData call starts two
 * separate requests. One writes the balance into tv_integral. The other flattens each time group
 * into a header MySection followed by its rows, then refreshes the adapter that shares
 * detailsList. An EventTaskItem delivered on the main thread runs both requests again, and
 * onDestroy disposes them so late results no longer reach this screen.
 */
package com.hikvision.carservice.ui.my.integral

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.base.Optional
import com.hikvision.carservice.http.MyErrorConsumer
import com.hikvision.carservice.http.ResponseTransformer
import com.hikvision.carservice.http.SchedulerProvider
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.my.adapter.IntegralSectionQuickAdapter
import com.hikvision.carservice.ui.my.model.IntegralDetailsBean
import com.hikvision.carservice.ui.my.model.MySection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的积分：当前积分和按时间分组的积分明细
 */
class IntegralActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Collects the subscriptions from every loadData call, so repeated refreshes build up here
     * until onDestroy disposes them all at once.
     */
    private val mDisposable = CompositeDisposable()

    // 适配器持有这个列表，新数据原地替换
    private val detailsList = ArrayList<MySection>()

    override fun getLayoutId(): Int {
        return R.layout.activity_integral
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = IntegralSectionQuickAdapter(R.layout.item_list_account_details, R.layout.item_account_details_head, detailsList)
        adapter.setEmptyView(layoutInflater.inflate(R.layout.item_list_empty, null))
        recyclerView.adapter = adapter
        // Both requests start only after the adapter is attached, so the list first renders with
        // no data.
        loadData()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click { finish() }
    }

    private fun loadData() {
        mDisposable.add(
            mModel.getIntegral()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(object : Consumer<Optional<Int>> {
                    override fun accept(t: Optional<Int>) {
                        // A null balance is shown as "0".
                        findViewById<TextView>(R.id.tv_integral).text = (t.includeNull ?: 0).toString()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        shortToast(displayMessage)
                    }
                })
        )
        mDisposable.add(
            mModel.getIntegralDetailsList()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(object : Consumer<Optional<List<IntegralDetailsBean>>> {
                    override fun accept(t: Optional<List<IntegralDetailsBean>>) {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it. For example, groups A (2 rows) and B (1 row) become header A, row,
                        // row, header B, row, which is 5 items.
                        detailsList.clear()
                        // 每组先放一个时间标题，再放这组的明细
                        t.includeNull?.forEach { group ->
                            detailsList.add(MySection(true, group.time))
                            // A group whose list is null still gets its header row but no detail
                            // rows.
                            group.list?.forEach { detailsList.add(MySection(false, it)) }
                        }
                        // The adapter is looked up from the RecyclerView instead of being kept in
                        // a field, and notifyDataSetChanged redraws every row.
                        findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        shortToast(displayMessage)
                    }
                })
        )
    }

    /**
     * 完成积分任务（绑车、缴费等）后重新取积分
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskItem(event: EventTaskItem) {
        // Reloads both the balance and the history, and each call adds two more subscriptions to
        // mDisposable.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable.dispose()
    }
}
