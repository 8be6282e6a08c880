/*
 * Shows name/value pairs from CommonItemBean in item_list_common rows. BaseQuickAdapter holds the
 * data and calls convert for each row, and convert only copies the two strings into their text
 * views.
 */
package com.hikvision.carservice.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.CommonItemBean

import java.util.ArrayList

class OrderDetailAdapter(var list: ArrayList<CommonItemBean>) : BaseQuickAdapter<CommonItemBean, BaseViewHolder>(R.layout.item_list_common) {

    override fun convert(holder: BaseViewHolder, item: CommonItemBean) {
        holder.setText(com.hikvision.park.wafangdian.R.id.name_tv, item.name)
        holder.setText(R.id.value_tv, item.value)
    }
}
