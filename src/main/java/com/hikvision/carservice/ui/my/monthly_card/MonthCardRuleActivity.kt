/*
 * Displays the monthly card notice as a web page inside an AgentWebView. The page address is built
 * from the parkId intent extra, and no presenter request is made. The presenter is bound to a
 * MonthCardViewAdapter that overrides nothing, so any callbacks use its default behaviour.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.viewadapter.MonthCardViewAdapter
import com.just.agentweb.AgentWebView

/**
 *  * Describe: 月卡须知
 */
class MonthCardRuleActivity : BaseActivity<MonthCardPresenter, BaseModel>() {

    /**
     * No methods are overridden, so all view callbacks fall back to MonthCardViewAdapter's
     * defaults.
     */
    private val monthCardViewAdapter = object : MonthCardViewAdapter() {

    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, monthCardViewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.left_img_view).click {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "月卡须知"
        val parkId = intent.getStringExtra("parkId")
        // parkId is inserted by a string template, so a missing extra puts the text "null" into
        // the query.
        val noteUrl = "http://parking.example:8085/msp/v1/mobile/viewNotes?noteType=2&appId=YOUR_APP_ID&parkId=${parkId}"
        val agentWebView = findViewById<AgentWebView>(R.id.agent_webview)
        agentWebView.loadUrl(noteUrl)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monthcardrule
    }
}
