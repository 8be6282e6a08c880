/*
 * Shows the result screen after a monthly card charge. Both close controls and the system finish
 * path lead through the overridden finish, which opens MyMonthCardActivity. It then schedules an
 * EventMyMonthCardInfo(1) post on EventBus 300 ms later and closes this screen.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class ChargeResultlActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        // Both subscriptions call finish(), so either control gets the same redirect and delayed
        // event as any other way of closing.
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<TextView>(R.id.back_home_tv).clicks().subscribe {
            finish()
        }


    }

    override fun initEveryOne() {
        setDefaultBar()
        val bean  = intent.getStringExtra("bean") as String

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monthly_card_charge_reaultl
    }

    override fun finish() {
        starActivity(MyMonthCardActivity::class.java)
        // TimerTask runs on the Timer's own background thread, not the main thread, so the post
        // happens 300 ms later, after super.finish() below has already run.
        Timer().schedule(object: TimerTask() {
            //要执行的任务
            override fun run() {
                EventBus.getDefault().post(MyMonthCardActivity.EventMyMonthCardInfo(1))
            }
        }, 300)
        super.finish()
    }

}
