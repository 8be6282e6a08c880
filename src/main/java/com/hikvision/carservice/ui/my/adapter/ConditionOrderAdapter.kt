/*
 * Binds order cards where orders can be chosen for payment. convert reads the inner order from
 * each HomePartOrderViewBean, fills the name, plate and time fields, then styles the amount area
 * by the order's state string. Clicks are reported through ISelect with a type code. Amounts are
 * divided by 100 and shown with two decimals. The bound selectBtn view is stored back on the bean.
 */
package com.hikvision.carservice.ui.my.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.HomePartOrderViewBean
import com.hikvision.carservice.ui.ext.show
import java.text.DecimalFormat

class ConditionOrderAdapter(
    var list: ArrayList<HomePartOrderViewBean>,
    var mIOnItemClick: ISelect
) :
    BaseQuickAdapter<HomePartOrderViewBean, BaseViewHolder>(R.layout.item_list_order) {
    override fun convert(holder: BaseViewHolder, bean: HomePartOrderViewBean) {
        val item = bean.bean
        holder.setText(R.id.plate_tv, item.parkName)
        holder.setText(R.id.address_tv, item.plate)
        holder.setText(R.id.date_tv, item.enterTimeStr)
        // leftMoney is unwrapped before the state is checked, so a null leftMoney throws even for
        // states that display parkingFee. For example, 1250 becomes "12.50" and 5 becomes "0.05".
        var moneyTmp = DecimalFormat("0.00").format(
            item.leftMoney!! / 100f
        )
        // A state matching none of the branches keeps the leftMoney text, and its views keep
        // whatever styling this recycled holder last received.
        when (item.state) {
            "停车中" -> {
                // The in-progress branch replaces the amount with the state label itself, greys
                // the text, shows the selection area and hides the money tag.
                moneyTmp = "停车中"
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).setTextColor(context.getColor(R.color.color_FF9C9C9C))
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).textSize = 14f
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder.getView<View>(R.id.selectLayout).show(true)
                holder.getView<View>(R.id.tvMoneyTag).show(false)
                holder.getView<TextView>(R.id.date_tv).setTextColor(context.getColor(R.color.color_FF9C9C9C))
                holder.getView<TextView>(R.id.plate_tv).setTextColor(context.getColor(R.color.color_FF9C9C9C))
                holder.getView<ConstraintLayout>(R.id.address_tv_const).isSelected = false
            }
            "待缴费" -> {
                // A pending payment shows leftMoney in bold 20sp with the emphasis colour. It
                // keeps the selection area visible and marks the address block selected.
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).setTextColor(context.getColor(R.color.color_e03131))
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).textSize = 20f
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder.getView<View>(R.id.selectLayout).show(true)
                holder.getView<View>(R.id.tvMoneyTag).show(true)
                moneyTmp = DecimalFormat("0.00").format(
                    item.leftMoney!! / 100f
                )
                holder.getView<TextView>(R.id.date_tv).setTextColor(context.getColor(R.color.color_FF2F2F2F))
                holder.getView<TextView>(R.id.plate_tv).setTextColor(context.getColor(R.color.color_FF2F2F2F))
                holder.getView<ConstraintLayout>(R.id.address_tv_const).isSelected = true
            }
            "已完成", "已缴费" -> {
                // Finished or paid orders show parkingFee instead of leftMoney and hide the
                // selection area.
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).setTextColor(context.getColor(R.color.color_e03131))
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).textSize = 20f
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                holder.getView<View>(R.id.selectLayout).show(false)
                holder.getView<View>(R.id.tvMoneyTag).show(true)
                moneyTmp = DecimalFormat("0.00").format(
                    item.parkingFee!! / 100f
                )
                holder.getView<ConstraintLayout>(R.id.address_tv_const).isSelected = true
            }
        }
        // Comparing against the in-progress label marks the arrow as selected for every row whose
        // text is an amount.
        holder.getView<ImageView>(R.id.rightImg).isSelected = moneyTmp != "停车中"
        holder.setText(com.hikvision.park.wafangdian.R.id.tvMoney, moneyTmp)
        // isSelect is read on each bind, so a change to it appears only after the row is bound
        // again.
        holder.getView<ImageView>(R.id.selectBtn)
            .setBackgroundResource(if (item.isSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_cirlce_gray)
        holder.getView<View>(R.id.selectLayout).setOnClickListener {
            // adapterPosition is read at click time, so it reflects moves since binding. Type 1 is
            // the selection area and type 2 is the whole card.
            mIOnItemClick.select(holder.adapterPosition, bean, 1)
        }
        holder.getView<View>(R.id.item_order).setOnClickListener {
            mIOnItemClick.select(holder.adapterPosition, bean, 2)
        }
        // The bean holds the selectBtn view from the most recent bind of this item.
        bean.payView = holder.getView<View>(R.id.selectBtn)
    }

    /**
     * Receives both click kinds, with type 1 or 2 as set in convert.
     */
    interface ISelect {
        fun select(position: Int, item: HomePartOrderViewBean, type: Int)
    }
}
