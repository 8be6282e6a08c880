/*
 * save builds ReceiptHeaderAddApi from the trimmed text of all six fields and posts it through
 * EasyHttp. The loading dialog it opens is closed in the success, business-failure and
 * network-failure callbacks alike.
 */
package com.hikvision.carservice.ui.my.receipt

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.ReceiptHeaderAddApi
import com.hikvision.carservice.ui.my.event.EventUpdateReceiptHeaderList
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import org.greenrobot.eventbus.EventBus

/**
 * 新增发票抬头：名称和税号必填，其余选填；保存成功后通知抬头列表刷新并关闭
 */
class ReceiptHeaderAddActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int = R.layout.activity_receipt_header_add

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        val submit = findViewById<TextView>(R.id.submit)
        // combineLatest emits only after both fields have emitted. textChanges emits the current
        // text when subscribed, so the button state is set right away.
        Observable.combineLatest(
            findViewById<EditText>(R.id.name_value).textChanges(),
            findViewById<EditText>(R.id.vat_value).textChanges(),
            BiFunction<CharSequence, CharSequence, Boolean> { name, vat -> name.isNotBlank() && vat.isNotBlank() })
            .subscribe { submit.isEnabled = it }
        submit.clicks().subscribe { save() }
    }

    /**
     * Returns the field's trimmed text. Empty optional fields are sent as empty strings, not null.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.trim().toString()

    private fun save() {
        changeLoad("正在保存")
        EasyHttp.post(this)
            .api(
                ReceiptHeaderAddApi()
                    .setName(text(R.id.name_value))
                    .setTaxNumber(text(R.id.vat_value))
                    .setAddress(text(R.id.address_value))
                    .setPhone(text(R.id.phone_value))
                    .setBank(text(R.id.bank_value))
                    .setAccount(text(R.id.account_value))
            )
            .request(object : BusinessCallback<HttpData<Any?>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    dismissload()
                    shortToast("保存成功")
                    EventBus.getDefault().post(EventUpdateReceiptHeaderList())
                    finish()
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    // The failure paths only close the dialog and keep the screen open, so the
                    // user can edit and submit again.
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissload()
                }
            })
    }
}
