/*
 * Shows the recharge result screen. The back icon closes it, and the back-home text opens
 * MainActivity. The balance text is built from the "data" string extra passed in the launching
 * intent.
 */
package com.hikvision.carservice.ui.my.wallet

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.ext.show
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_charge_reaultl.*

/**
 * 充值结果
 *
 */
class ChargeResultlActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun addListener() {
        back_iv.clicks().subscribe {
            finish()
        }
        back_home_tv.clicks().subscribe {
            starActivity(MainActivity::class.java)
        }

    }

    override fun initEveryOne() {
        setDefaultBar()

        // The "data" extra is substituted into the balance_tips format string, so the caller must
        // put it in the intent before starting this screen.
        balance.text = String.format(getString(R.string.balance_tips), intent.getStringExtra("data"))
        balance.show(false)
    }

    // Empty because EmptyPresenter needs no model or view binding.
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_reaultl
    }
}
