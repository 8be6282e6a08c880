/*
 * Binds invoice headers in the picker list with their name and labelled tax number, and marks the
 * chosen one with an icon.
 */
package com.hikvision.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ReceiptHeaderBean

import java.util.ArrayList

/**
 * 发票抬头选择列表
 */
class ReceiptHeaderSelectAdapter(var list: ArrayList<ReceiptHeaderBean>) :
    BaseQuickAdapter<ReceiptHeaderBean, BaseViewHolder>(R.layout.item_list_receipt_header_select, null) {

    override fun convert(holder: BaseViewHolder, item: ReceiptHeaderBean) {
        holder.setText(R.id.name_tv, item.name)
        holder.setText(R.id.vat_no_tv,"税号：${item.taxNumber}")
        // The icon is hidden whenever selectted is false. A changed flag only shows after the row
        // is rebound.
        holder.setGone(R.id.icon_select, !item.selectted)
    }
}
