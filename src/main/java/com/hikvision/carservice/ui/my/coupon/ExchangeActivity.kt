/*
 * Redeems a parking coupon code. The submit button is enabled only while the trimmed code is
 * non-empty. A click hides the keyboard, shows a loading dialog and passes the code to
 * OrderPresenter. The anonymous OrderViewAdapter gets the outcome: success shows a toast and
 * finishes, and httpError shows the error message as a toast.
 */
package com.hikvision.carservice.ui.my.coupon

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ExchangeCoupon
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

/**
 * 兑换停车券：输入兑换码，兑换成功后关闭
 */
class ExchangeActivity : BaseActivity<OrderPresenter, BaseModel>() {

    /**
     * presenter 只弱引用 view，所以放在字段里
     */
    private val viewAdapter = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        // The returned ExchangeCoupon is not used; success only confirms and closes the screen.
        override fun exchageParkCoupon(exchangeCoupon: ExchangeCoupon) {
            shortToast("兑换成功")
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_exchange

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        val codeEt = findViewById<EditText>(R.id.code_et)
        val submit = findViewById<TextView>(R.id.submit)
        // Input made only of spaces keeps the button disabled, since "  " trims to an empty
        // string.
        codeEt.textChanges().subscribe { submit.isEnabled = it.trim().isNotEmpty() }
        submit.clicks().subscribe {
            saveEditTextAndCloseIMM()
            // 请求本身不显示加载框，这里先显示，结果回来时关闭
            changeLoad("正在兑换")
            // The code is trimmed again here, so the value sent is the same value that enabled the
            // button.
            mPresenter.exChangeParkCoupon(codeEt.text.trim().toString())
        }
    }
}
