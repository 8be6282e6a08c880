/*
 * Draws a seven-cell check-in strip and runs a two-step dialog flow for claiming points. The field
 * isExchange is the shared state: it stays true until the user confirms the points dialog, then
 * becomes false. drawSignView reads it to style today's cell, and openBag only opens the dialog
 * while it is true. The first dialog's confirm reuses the same SignDialog to show the reward.
 * Confirming that dialog flips the flag, updates the button, redraws the strip and dismisses the
 * dialog.
 */
package com.hikvision.carservice.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.getCurTime
import com.hikvision.carservice.ui.ext.getDateStr
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.getWeek
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.widget.ExchangeTextView
import com.hikvision.carservice.widget.RulesDialog
import com.hikvision.carservice.widget.SignDialog

/**
 * desc：签到领积分
 */
class SignActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener {

    /**
     * Starts true on every launch of the activity. Only startIntegralDialog sets it to false.
     */
    private var isExchange = true//true 随机领积分 false 已签到


    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign
    }

    override fun addListener() {
        findViewById<ExchangeTextView>(R.id.openBag).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.rulesBtn).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        drawSignView()
    }

    /**
     * 签到赢好礼布局
     */
    private fun drawSignView() {
        // Indexes 0..6 are read below, so days needs at least seven entries.
        val days = getWeek(6, getCurTime())
        // Each cell is given one seventh of the display width, with weight 1 so the seven cells
        // share the row.
        val outMetrics = this.windowManager.defaultDisplay
        val width = outMetrics.width / 7
        val layoutParams = LinearLayout.LayoutParams(
            width, ViewGroup.LayoutParams.MATCH_PARENT, 1F
        )
        // Clearing first matters because drawSignView runs again after claiming. Without it, a
        // second set of seven cells would be appended.
        findViewById<LinearLayout>(R.id.signLayout).removeAllViews()
        // The first cell hides its left connector. The last hides its right connector and uses the
        // end icon.
        for (i in 0..6) {
            //在指定的组件中添加一个视图
            val view = View.inflate(this, R.layout.custom_self_sign, null)
            view.layoutParams = layoutParams
            var color = getResColor(this, R.color.color_4dcadef0)
            var checkIcon = R.mipmap.ic_sign_dagou_n
            var showRight = true
            var showLeft = 0 != i
            view.findViewById<View>(R.id.custom_self_left_img) show showLeft
            if (6 == i) {
                showRight = false
                checkIcon = R.mipmap.ic_sigin_dagou1_n
            }
            view.findViewById<View>(R.id.custom_self_right_img) show showRight
            // days is indexed 0..6 and formatted as month.day. The label is kept only for cells
            // not overwritten below.
            var day = days[i].getDateStr("MM.dd")
            // The test is true only for i == 5, so the sixth cell is labelled today. It stays pale
            // until the claim sets isExchange false, then turns blue with a check. Cells 0..4 are
            // always shown as signed, and cell 6 keeps its date and the pale color.
            if (6 == i + 1) {
                if (!isExchange) {
                    color = getResColor(this, R.color.color_218ff0)
                    if (i == 6) {
                        checkIcon = R.mipmap.ic_sigin_dagou1
                    } else {
                        checkIcon = R.mipmap.ic_sign_dagou
                    }
                }
                day = "今天"
            } else if (6 > i) {
                color = getResColor(this, R.color.color_218ff0)
                checkIcon = R.mipmap.ic_sign_dagou
                day = "已签到"
            }
            // Both connectors of a cell take the same color as its state.
            view.findViewById<View>(R.id.custom_self_left_img).setBackgroundColor(color)
            view.findViewById<View>(R.id.custom_self_right_img).setBackgroundColor(color)
            view.findViewById<TextView>(R.id.custom_self_img).setBackgroundResource(checkIcon)
            view.findViewById<TextView>(R.id.custom_self_title).text = day
            findViewById<LinearLayout>(R.id.signLayout).addView(view)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.openBag -> {
                // Once the reward is claimed, tapping openBag does nothing until the activity is
                // recreated.
                if (isExchange) {
                    openBagDialog()
                }
            }
            R.id.back_iv -> {
                finish()
            }
            R.id.rulesBtn -> {
                rulesDialog()
            }
        }
    }

    /**
     * 活动规则弹框
     */
    private fun rulesDialog() {
        // Shows fixed rule text. The positive button only dismisses the dialog.
        val rulesDialog = RulesDialog(this)
        rulesDialog.setTitle("活动规则")
            .setContent(
                "我瞎答一下\n" +
                        "如果你在白色的背景上添加一个cardview " +
                        "你就会发现情况正好和你所说的是相反的" +
                        " 换位思考一下 将白色背景换成cardview的默认背景颜色 " +
                        "或者更深一些 再将cardview背景设置为白色 应该就差不多了吧\n" +
                        "发布于 2015-11-10\n" +
                        "继续浏览内容\n" +
                        "知乎\n" +
                        "发现更大的世界\n" +
                        "打开\n" +
                        "浏览器\n" +
                        "继续\n" +
                        "示例用户\n" +
                        "示例用户\n" +
                        "游戏，代码，社交困难，不友善\n" +
                        "用view加个背景就好了啊\n" +
                        "发布于 2016-10-13\n"
            )
            .setOnClickBottomListener_2(object : RulesDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    rulesDialog.dismiss()
                }
            })
            .show()
    }


    /**
     * Kept as a field so the second step can reconfigure the dialog built by the first.
     */
    private var dialog: SignDialog? = null

    /**
     * 领积分弹框1
     */
    private fun openBagDialog() {
        // A new dialog is created on each tap while isExchange is true.
        dialog = SignDialog(this)
        dialog!!.setTitle("恭喜获得")
            .setOnClickBottomListener_2(object : SignDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    // The dialog is not dismissed here; startIntegralDialog changes its contents
                    // in place.
                    startIntegralDialog()
                }
            }).show()
    }

    /**
     * 领积分弹框2
     */
    private fun startIntegralDialog() {
        // Relies on dialog having been set by openBagDialog, which always runs first. It replaces
        // the title, content, button text, image and positive listener.
        dialog!!.setTitle("恭喜获得积分").setContent("+18")
            .setBtnStr("好的").setImgRes(R.mipmap.ic_sign_ok)
            .setOnClickBottomListener_2(object : SignDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    // The flag is set before setTvBackground and drawSignView because both read it
                    // to pick the claimed styling.
                    isExchange = false
                    val bonus = findViewById<ExchangeTextView>(R.id.openBag)
                    bonus.text = "今日已签到"
                    findViewById<ExchangeTextView>(R.id.openBag).setTvBackground(isExchange)
                    drawSignView()
                    dialog!!.dismiss()
                }
            }).show()
    }
}
