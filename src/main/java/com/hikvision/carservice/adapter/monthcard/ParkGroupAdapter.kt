/*
 * Lists car parks in the item_rules layout, putting the parking name into the rule-name view and
 * the address into tv_address.
 */
package com.hikvision.carservice.adapter.monthcard

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ParkingInfo
import com.hikvision.carservice.widget.ExpandLayout

/**
 * 车场列表，显示车场名称和地址
 */
class ParkGroupAdapter : BaseQuickAdapter<ParkingInfo, BaseViewHolder>(R.layout.item_rules) {

    override fun convert(holder: BaseViewHolder, item: ParkingInfo) {
        holder.setText(R.id.tvRuleName,item.parkingName)
        holder.setText(com.hikvision.park.wafangdian.R.id.tv_address,item.parkingAddr)
        // The layout's expandable description view is hidden on every bind, so each row shows only
        // the name and address.
        holder.getView<ExpandLayout>(R.id.description_tv).visibility = View.GONE
    }
}
