/*
 * Shows the details of one monthly card taken from the starting intent: plate, bag id, parking
 * summary and start and end dates. Nothing is fetched; the presenter type is declared, but
 * bindViewAndModel binds no view adapter. Tapping the parking summary opens a bottom dialog with
 * every parking name joined by "、", because the on-screen summary may be shortened.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.MonthCardPresenter
import com.hikvision.carservice.ui.my.model.MonthCardBean
import com.hikvision.carservice.util.DialogUtils
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 *  * Describe: 月卡详情
 */
class MonthCardDetailsActivity :
    BaseActivity<MonthCardPresenter, BaseModel>() {
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).clicks().subscribe {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "月卡详情"
        // The card comes only from the "bean" serializable extra, which must hold a MonthCardBean
        // for the cast to succeed.
        val monthCardBean = intent.getSerializableExtra("bean") as MonthCardBean
        refeshData(monthCardBean)
        var tvparkName=findViewById<TextView>(R.id.valuesTv2)
        // The names are rebuilt on each tap, and the select listener ignores its arguments, so the
        // dialog only displays the full list.
        tvparkName.clicks().subscribe {
            var  parkNames: String? =joinParkNames(monthCardBean)
            if (parkNames != null)
            DialogUtils.showBottomChoiceDialog(
                context = this, contentStr =
                parkNames, listener = OnSelectListener { _, _ -> }
            )
        }

    }

    /**
     * Appends each parking name plus "、" and then removes the final separator only when the whole
     * string is longer than two characters. For example, "A", "B" gives "A、B、" and becomes "A、B",
     * while a single one-character name gives "A、" and keeps its separator.
     */
    private fun joinParkNames(monthCardBean: MonthCardBean): String {
        var parkNames=""
        for (i in monthCardBean.parkingInfos) {
            parkNames+=i.parkingName+"、"
        }
        if (parkNames.endsWith("、")&&parkNames.length>2){
            parkNames=parkNames.substring(0,parkNames.length - 1)
        }
        return parkNames
    }

    /**
     * With more than one parking entry, only the first name and the count are shown. For example,
     * three entries starting with "P1" give "P1等3个停车位可用 >>". Otherwise the single name is shown
     * without its separator, or an empty string if there are no entries.
     */
    private fun refeshData(monthCardBean: MonthCardBean) {
        var parkName = ""
        if (monthCardBean.parkingInfos.size > 1) {
             parkName = monthCardBean.parkingInfos[0].parkingName+"等${monthCardBean.parkingInfos.size}个停车位可用 >>"
        } else {
            for (i in monthCardBean.parkingInfos) {
                parkName += i.parkingName+"、"
            }
            if (parkName.endsWith("、")){
                parkName=parkName.substring(0,parkName.length - 1)
            }
        }

        // The plate field shows only the first entry of plateInfos, even when the card lists
        // several plates.
        findViewById<TextView>(R.id.parkName).text = monthCardBean.plateInfos.get(0).plateNo
        findViewById<TextView>(R.id.valuesTv1).text = monthCardBean.bagId
        findViewById<TextView>(R.id.valuesTv2).text = parkName
        findViewById<TextView>(R.id.valuesTv4).text = monthCardBean.startDate
        findViewById<TextView>(R.id.valuesTv5).text = monthCardBean.endDate
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_month_card_details
    }
}
