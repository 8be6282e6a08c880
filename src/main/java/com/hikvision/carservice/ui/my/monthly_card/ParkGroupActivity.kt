/*
 * Fills a ParkGroupAdapter once during initEveryOne and shows it in a vertical list. The back icon
 * finishes the screen.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.monthcard.ParkGroupAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.model.ParkingInfo
import com.jakewharton.rxbinding4.view.clicks

/**
 * 月卡适用的停车场列表，数据来自 extra "parkGroupBean"（List<ParkingInfo>）
 */
class ParkGroupActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Created with the activity, so it already exists when initEveryOne attaches it to the
     * RecyclerView.
     */
    private val parkGroupAdapter = ParkGroupAdapter()

    override fun getLayoutId(): Int = R.layout.activity_park_group

    override fun bindViewAndModel() {
    }

    /**
     * A missing extra gives null, which becomes an empty mutable list. A list that is present is
     * copied with toMutableList, so the adapter never edits the caller's list.
     */
    override fun initEveryOne() {
        setDefaultBar()
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = parkGroupAdapter
        }
        // 没有传车场时显示空列表
        @Suppress("UNCHECKED_CAST")
        val parks = intent.getSerializableExtra("parkGroupBean") as List<ParkingInfo>?
        parkGroupAdapter.setNewInstance(parks?.toMutableList() ?: mutableListOf())
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
    }
}
