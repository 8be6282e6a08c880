/*
 * Renders parking orders in a BaseQuickAdapter list. Each HomePartOrderViewBean wraps an order
 * record, and that record's plate, park name, entry time, plate colour and state drive the row.
 * The state decides which amount is shown, its text style and whether the select control is
 * visible. Taps on that control go to ISelect with the current adapter position, and each bind
 * also hands the bean a reference to the row's select button.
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
import java.util.ArrayList

class OrderAdapter(var list: ArrayList<HomePartOrderViewBean>, var mIOnItemClick: ISelect) : BaseQuickAdapter<HomePartOrderViewBean, BaseViewHolder>(R.layout.item_list_order) {

    override fun convert(holder: BaseViewHolder, bean: HomePartOrderViewBean) {
        val item = bean.bean
        holder.setText(R.id.plate_tv,item.parkName)
        holder.setText(R.id.address_tv,item.plate)
        holder.setText(R.id.date_tv,item.enterTimeStr)

        // Amounts are stored in hundredths and formatted with two fixed decimals, so 1250 becomes
        // 12.50. Because leftMoney is read here before the state is checked, it must be non-null
        // for every row, or the !! throws.
        var money = DecimalFormat("0.00").format(item.leftMoney!!/100.0f)
        // For the plate background, "蓝色" and "绿色" each get their own selector, and any other
        // value, including null, gets the yellow selector.
        when(item.plateColor){
            "蓝色" -> holder.getView<ConstraintLayout>(R.id.address_tv_const).background =  context.resources.getDrawable(R.drawable.selector_plate, null)
            "绿色" -> holder.getView<ConstraintLayout>(R.id.address_tv_const).background =  context.resources.getDrawable(R.drawable.selector_plate_green, null)
            else -> {
                holder.getView<ConstraintLayout>(R.id.address_tv_const).background =  context.resources.getDrawable(R.drawable.selector_plate_yellow, null)
            }
        }

        // A state not listed here keeps the leftMoney amount and leaves the text style and
        // selectLayout visibility as the recycled view had them.
        when(item.state){
            "待缴费" -> {
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).run {
                    setTextColor(getContext().getColor(R.color.color_e03131))
                    textSize = 20f
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                holder.getView<View>(R.id.selectLayout).show(true)
                // For "待缴费" the amount is leftMoney again (for example, 800 shows as 8.00), and
                // the select control is made visible.
                money = DecimalFormat("0.00").format(item.leftMoney!!/100.0f)
                holder.getView<ConstraintLayout>(R.id.address_tv_const).setSelected(true);
            }
            "已完成","已缴费"->{
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).run {
                    setTextColor(getContext().getColor(R.color.color_e03131))
                    textSize = 20f
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                holder.getView<View>(R.id.selectLayout).show(false)
                // Finished or paid orders show parkingFee instead, so parkingFee must be non-null
                // for those states.
                money = DecimalFormat("0.00").format(item.parkingFee!!/100.0f)
                holder.getView<ConstraintLayout>(R.id.address_tv_const).setSelected(true);
            }
            "停车中"->{
                holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.tvMoney).run {
                    setTextColor(getContext().getColor(R.color.color_FF2F2F2F))
                    textSize = 14f
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                holder.getView<View>(R.id.selectLayout).show(false)
                holder.getView<View>(R.id.tvMoneyTag).show(false)
                // This literal replaces the amount and is also the marker that the rightImg check
                // below compares against.
                money="停车中"
                holder.getView<ConstraintLayout>(R.id.address_tv_const).setSelected(true);
            }
        }
        // rightImg is selected for every row except one showing the "停车中" literal, so this line
        // depends on money having been set above.
        holder.getView<ImageView>(R.id.rightImg).isSelected=!money.equals("停车中")
        holder.setText(com.hikvision.park.wafangdian.R.id.tvMoney,money)

        holder.getView<ImageView>(R.id.selectBtn).setBackgroundResource(if (item.isSelect) R.mipmap.icon_conpos_sel else R.mipmap.icon_conpos)
        holder.getView<View>(R.id.selectLayout).setOnClickListener{
            // adapterPosition is read when the click happens, so it reflects any moves since
            // binding. It can be RecyclerView.NO_POSITION while the row is being removed.
            mIOnItemClick.select(holder.adapterPosition,bean)
        }
        // The stored view belongs to a recycled holder, so it is replaced on each bind and may
        // later be showing a different order.
        bean.payView = holder.getView<View>(R.id.selectBtn)
    }

    /**
     * Callback for taps on a row's select control. Implementers receive the wrapping bean, not the
     * inner order record.
     */
    interface ISelect{
        fun select(position: Int, item: HomePartOrderViewBean)
    }
}
