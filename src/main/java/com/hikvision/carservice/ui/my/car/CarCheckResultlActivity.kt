/*
 * Shows a fixed screen after a vehicle certification is submitted. Setting it up posts an
 * EventAddCar, and either back control just finishes the screen.
 */
package com.hikvision.carservice.ui.my.car

import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus

/**
 * 车辆认证已提交，等待审核
 */
class CarCheckResultlActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int = R.layout.activity_car_check_result

    override fun bindViewAndModel() {
    }

    /**
     * The event is posted each time this screen is set up, and it carries an empty message, so
     * subscribers must not depend on its text.
     */
    override fun initEveryOne() {
        setDefaultBar()
        // 车辆的认证状态变了，让车辆列表重新加载
        EventBus.getDefault().post(EventAddCar(""))
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.back_tv).clicks().subscribe { finish() }
    }
}
