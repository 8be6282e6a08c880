/*
 * Shows each invoice header as its name plus a tax-number line, with the 税号： label prefixed
 * through a string template.
 */
package com.hikvision.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ReceiptHeaderBean

import java.util.ArrayList

/**
 * 发票抬头列表
 */
class ReceiptHeaderAdapter(var list: ArrayList<ReceiptHeaderBean>) :
    BaseQuickAdapter<ReceiptHeaderBean, BaseViewHolder>(R.layout.item_list_receipt_header, null) {

    override fun convert(holder: BaseViewHolder, item: ReceiptHeaderBean) {
        holder.setText(R.id.name_tv, item.name)
        holder.setText(R.id.vat_no_tv,"税号：${item.taxNumber}")
    }
}
