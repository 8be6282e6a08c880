/*
 * Binds invoice request records: the request time, the content, the amount and a status label
 * derived from invoiceStatus.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ReceiptRecordBean

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * 开票记录列表
 */
class ReceiptRecordsAdapter(var list: ArrayList<ReceiptRecordBean>) :
    BaseQuickAdapter<ReceiptRecordBean, BaseViewHolder>(R.layout.item_list_receipt_records, null) {

    override fun convert(holder: BaseViewHolder, item: ReceiptRecordBean) {
        holder.setText(R.id.date_tv, item.invoiceRequestTime)
        holder.setText(R.id.service_tv, item.invoiceContent)
        // The pattern always gives two decimals and at least one integer digit, so 0.5 prints as
        // "0.50".
        val format = DecimalFormat("0.00")
        // The amount is in cents and is divided as a float, so 500 shows as "¥ 5.00" and 1999 as
        // "¥ 19.99".
        holder.setText(R.id.amount_tv, "¥ ${format.format(item.invoiceAmount / 100f)}")
        val status_tv = holder.getView<TextView>(R.id.status_tv)
        // "0" means failed and "1" in progress (both enabled), "2" issued (disabled). Any other
        // code clears the text.
        when (item.invoiceStatus) {
            "0" -> {
                status_tv.text = "开票失败"
                status_tv.isEnabled = true
            }
            "1" -> {
                status_tv.text = "正在开票"
                status_tv.isEnabled = true
            }
            "2" -> {
                status_tv.text = "已开票"
                status_tv.isEnabled = false
            }
            else -> status_tv.text = ""
        }
    }
}
