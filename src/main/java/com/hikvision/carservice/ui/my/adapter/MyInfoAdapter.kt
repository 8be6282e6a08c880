/*
 * Fills the personal-info rows, each with a label and a value, through BaseQuickAdapter, which
 * holds the data and calls convert for each row it binds. When the value is empty, the row falls
 * back to the bean's defaultValue in a lighter text colour, so the placeholder stands apart from
 * real data.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.MineInfoBean

import java.util.ArrayList

import net.lucode.hackware.magicindicator.buildins.UIUtil

class MyInfoAdapter(var list: ArrayList<MineInfoBean>) : BaseQuickAdapter<MineInfoBean, BaseViewHolder>(R.layout.item_list_my_info){

    override fun convert(holder: BaseViewHolder, item: MineInfoBean) {
        holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.name_tv).text = item.name
        val itemView = holder.itemView
        // Only the phone-number row ("手机号") gets an 8dp top margin; a recycled row gets 0 back.
        val isPhoneRow = "手机号" == item.name
        // The cast assumes the row sits directly in a RecyclerView. The params are assigned back
        // so the margin change takes effect.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.setMargins(0, if (isPhoneRow) UIUtil.dip2px(itemView.context, 8.0) else 0, 0, 0)
        itemView.layoutParams = layoutParams
        val contentTv = holder.getView<TextView>(R.id.content_tv)

        // Both branches set the colour as well as the text, so a recycled row never keeps the
        // other state's colour.
        if (item.value.isNullOrEmpty()){
            contentTv.setTextColor(contentTv.getContext().resources.getColor(R.color.color_80777a8c))
            contentTv.setText(item.defaultValue)
        } else {
            contentTv.setTextColor(contentTv.getContext().resources.getColor(R.color.color_777a8c))
            contentTv.setText(item.value)
        }
    }
}
