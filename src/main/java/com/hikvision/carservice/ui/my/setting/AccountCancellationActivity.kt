/*
 * Runs the first step of account cancellation. It shows the user's phone number in masked form and
 * makes the confirm button look enabled only while the agreement box is ticked. Confirming with
 * the box ticked opens SureCancellationActivity. The agreement text opens in ViewDocActivity.
 */
package com.hikvision.carservice.ui.my.setting

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.getPhoneHinNum
import com.hikvision.carservice.util.FunUtils
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_account_cancel.*

class AccountCancellationActivity : BaseActivity<EmptyPresenter?, BaseModel?>() {

    override fun getLayoutId(): Int = R.layout.activity_account_cancel

    override fun initEveryOne() {
        setDefaultBar()
        // The masked number is set only when the stored phone is non-empty; otherwise the layout's
        // own text stays.
        if (!FunUtils.getPhoneNum().isNullOrEmpty()) phone_tv.text = getPhoneHinNum(FunUtils.getPhoneNum())
        // This only changes the button's background; the click handler below checks isChecked
        // again before going on.
        checkTv.setOnCheckedChangeListener { _, isChecked -> btn_sure.setTvBackground(isChecked) }
    }

    override fun bindViewAndModel() = Unit

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
        btn_sure.clicks().subscribe {
            // While unchecked, a tap only shows the account_cancel_tips toast and stays on this
            // screen.
            if (!checkTv.isChecked) shortToast(getString(R.string.account_cancel_tips)) else starActivity(SureCancellationActivity::class.java)
        }
        service_tv.clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java, "title", "注销协议", "url",
                HttpConstants.H5_NOTICE.replace("{type}", "97")
            )
        }
    }


}
