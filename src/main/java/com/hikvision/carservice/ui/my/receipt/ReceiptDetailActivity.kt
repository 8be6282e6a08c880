/*
 * Shows the details of one invoice request. The screen takes a ReceiptRecordBean from the
 * launching intent, fetches the full detail by its invoice number and id, and writes the result
 * into its views. initEveryOne starts the request, and the callback passes the returned bean to
 * updateDetail, which fills the status, title, tax number, content, time and amount and stores the
 * resend URL. The submit button reads that stored URL, so it only carries a real link once the
 * detail request has succeeded.
 */
package com.hikvision.carservice.ui.my.receipt

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.api.GetReceiptDetailApi
import com.hikvision.carservice.ui.my.model.ReceiptDetailBean
import com.hikvision.carservice.ui.my.model.ReceiptRecordBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import java.text.DecimalFormat

class ReceiptDetailActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    private var recordBean: ReceiptRecordBean? = null
    /**
     * Stays empty until updateDetail runs; the submit button opens the viewer with whatever value
     * this holds at the moment it is tapped.
     */
    var resendInvoiceURL = ""

    override fun addListener() {
        val backIv = findViewById<ImageView>(R.id.back_iv)
        backIv.clicks().subscribe {
            finish()
        }

        findViewById<TextView>(R.id.submit).click {
            // Opens the document viewer titled 开票 with sharing turned off, passing the extras as
            // alternating key and value arguments.
            starActivity(
                ViewDocActivity::class.java,
                "title", "开票", "url", resendInvoiceURL,
                "showShare", false
            )
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // Requires a serializable "bean" extra, because this non-null cast throws if the extra is
        // missing or of another type.
        recordBean = intent.getSerializableExtra("bean") as ReceiptRecordBean
        EasyHttp.get(this)
            .api(GetReceiptDetailApi().setInvoiceNo(recordBean?.invoiceNo)
                .setInvoiceId(recordBean?.invoiceId))
            .request(object : BusinessCallback<HttpData<ReceiptDetailBean>>(this@ReceiptDetailActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    EasyLog.json(data.toString())
                    // The type check guards the cast below, so a success response with no body or
                    // with a different payload leaves the screen untouched.
                    if (data.data != null && data.data is ReceiptDetailBean) {
                        updateDetail(data.data as ReceiptDetailBean)
                    }
                }
            })
    }

    private fun updateDetail(data: ReceiptDetailBean) {
        this.resendInvoiceURL = data.resendInvoiceURL
        // Any status other than "1", "2" or "3" leaves the status text as it was; the time then
        // falls back to the request time below.
        when (data.invoiceStatus) {
            // 1-正在开票 2-已开票 3-开票失败
            "1" -> {
                val statusTv = findViewById<TextView>(R.id.status_tv)
                statusTv.text = "开票中"
                val timeValue = findViewById<TextView>(R.id.time_value)
                timeValue.text = data.requestTime
            }
            "2" -> {
                val statusTv = findViewById<TextView>(R.id.status_tv)
                statusTv.text = "已开票"
                val timeValue = findViewById<TextView>(R.id.time_value)
                timeValue.text = data.completeTime
            }
            "3" -> {
                val statusTv = findViewById<TextView>(R.id.status_tv)
                statusTv.text = "开票失败"
                val timeValue = findViewById<TextView>(R.id.time_value)
                timeValue.text = data.completeTime
            }
            else -> {

            }
        }
        val titleType: String
        // Only the value 2 selects the personal labels; every other value, including unknown ones,
        // is shown as an enterprise title.
        if (data.invoiceTitleType == 2) {
            val nameTv = findViewById<TextView>(R.id.name_tv)
            nameTv.text = "个　　人"
            titleType = "个人"
        } else {
            val nameTv = findViewById<TextView>(R.id.name_tv)
            nameTv.text = "企业名称"
            titleType = "企业"
        }
        val typeValue = findViewById<TextView>(R.id.type_value)
        typeValue.text = titleType
        val nameValue = findViewById<TextView>(R.id.name_value)
        nameValue.text = data.invoiceTiltle
        findViewById<EditText>(R.id.vat_value).setText(data.taxpayerId)
        findViewById<EditText>(R.id.content_value).setText(data.invoiceContent)
        val timeValue = findViewById<TextView>(R.id.time_value)
        // 状态分支没给时间时才用申请时间
        if (timeValue.text.isNullOrEmpty()) timeValue.text = data.invoiceRequestTime
        val amountValue = findViewById<TextView>(R.id.amount_value)
        // Divides the amount by 100 and keeps exactly two decimals: 12345 becomes "123.45元" and 5
        // becomes "0.05元".
        amountValue.text = DecimalFormat("0.00").format(data.invoiceAmount / 100f) + "元"
    }

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int = R.layout.activity_receipt_detail
}
