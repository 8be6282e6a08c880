/*
 * Binds each parking coupon to a list row with its name, a styled amount, type, validity date, a
 * collapsible usage note and a status button. The amount string is parsed into spans with
 * SpanUtils: a small currency sign, a bold integer part and a small fraction. Rows are recycled,
 * so each bind sets every view again. The status string then decides which views are enabled and
 * whether the card turns grey.
 */
package com.hikvision.carservice.ui.my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ParckingCouponBean
import com.hikvision.carservice.util.DisplayUtil

import java.util.ArrayList

class ParckingCouponAdapter(var list: ArrayList<ParckingCouponBean>) :
    BaseQuickAdapter<ParckingCouponBean, BaseViewHolder>(R.layout.item_list_packing_coupon, null) {

    override fun convert(holder: BaseViewHolder, item: ParckingCouponBean) {

        val name = holder.getView<TextView>(R.id.name_tv)
        name.text = item.name
        val number = item.denomination
        // Only amounts that start with the full-width ￥ sign are restyled, and the output uses the
        // ¥ sign followed by a space. Any other string, such as a bare number, is shown unchanged
        // in the else branch.
        if (number.startsWith("￥")) {
            if (number.contains(".")) {
                // Drops the leading sign and splits on the dot, so "￥12.50" gives ["12", "50"].
                // That renders as a 12sp "¥ ", a bold "12", then "." and a 12sp "50".
                val num = number.substring(1, number.length).split(".")
                // SpanUtils applies each style to the most recent append, so the size call after
                // num[1] shrinks the fraction but not the dot. sp2px already yields pixels, which
                // is why the size is not flagged as sp.
                holder.setText(
                    R.id.tv_amount, SpanUtils()
                        .append("¥ ")
                        .setFontSize(DisplayUtil.sp2px(context, 12f), false)
                        .append(num[0]).setBold()
                        .append(".").append(num[1]).setFontSize(DisplayUtil.sp2px(context, 12f))
                        .create()
                )
            } else {
                // With no fraction, "￥20" shows as a 12sp "¥ " followed by a bold "20".
                holder.setText(
                    R.id.tv_amount, SpanUtils()
                        .append("¥ ")
                        .setFontSize(DisplayUtil.sp2px(context, 12f), false)
                        .append(number.substring(1, number.length)).setBold()
                        .create()
                )
            }
        } else {
            holder.setText(R.id.tv_amount, number)
        }
        holder.setText(R.id.coupon_type, item.type)
        holder.setText(R.id.validate_tv, item.validDate)
        // The flag is local to this binding, so every bind starts from the collapsed value no
        // matter how the recycled row looked before. The click listener captures the flag and
        // flips it.
        var isExpanded = false //true表示的是展开的状态
        val constMsg = holder.getView<ConstraintLayout>(R.id.const_use_msg)
        constMsg.setOnClickListener {
            // When collapsed, the click turns the arrow to 0° and shows the note. When expanded,
            // it turns the arrow to 180° and hides the note. The flag flips only after both views
            // have changed.
            holder.getView<ImageView>(R.id.status_iv).rotation = if (isExpanded) 180f else 0f
            holder.getView<TextView>(R.id.tv_use_message).visibility =
                if (isExpanded) View.GONE else View.VISIBLE
            isExpanded = !isExpanded
        }
        holder.setText(R.id.tv_use_message, item.explain)
        val btn = holder.getView<TextView>(R.id.use_btn)
        btn.text = item.status
        // The status text is also the button label. "未使用" and any unknown status keep the button
        // enabled. "未生效" disables it. "已过期" and "已使用" also switch the card to the grey background
        // and border, so a recycled row first gets the normal look back.
        holder.getView<View>(R.id.const_bg).setBackgroundResource(R.drawable.my_shape_card)
        holder.getView<View>(R.id.const_border).setBackgroundResource(R.drawable.my_shape_coupon_border)
        holder.getView<View>(R.id.tv_amount).isEnabled = true
        holder.getView<View>(R.id.use_message).isEnabled = true
        when (item.status) {
            "未使用" -> {
                btn.isEnabled = true
                name.isEnabled = true
            }
            "未生效" -> {
                btn.isEnabled = false
                name.isEnabled = false
            }
            "已过期" -> {
                btn.isEnabled = false
                name.isEnabled = false
                // A null theme loads the grey card background without theme attributes.
                holder.getView<View>(R.id.const_bg).background =
                    btn.context.resources.getDrawable(R.drawable.corner_backg_eeeff1, null)
                holder.getView<View>(R.id.const_border).setBackgroundResource(R.mipmap.coupon_bg_grey)
                // name_tv is the same view as name. These views stay disabled only until the row
                // is rebound with another status, because the amount and usage views are
                // re-enabled before the when.
                holder.getView<View>(R.id.name_tv).isEnabled = false
                holder.getView<View>(R.id.tv_amount).isEnabled = false
                holder.getView<View>(R.id.use_message).isEnabled = false
            }
            "已使用" -> {
                btn.isEnabled = false
                name.isEnabled = false
                holder.getView<View>(R.id.const_bg).background =
                    btn.context.resources.getDrawable(R.drawable.corner_backg_eeeff1, null)
                holder.getView<View>(R.id.const_border).setBackgroundResource(R.mipmap.coupon_bg_grey)
                holder.getView<View>(R.id.name_tv).isEnabled = false
                holder.getView<View>(R.id.tv_amount).isEnabled = false
                holder.getView<View>(R.id.use_message).isEnabled = false
            }
            else -> {
                btn.isEnabled = true
                name.isEnabled = true
            }
        }
    }
}
