/*
 * Lists coupons and reports taps to ISelect with the position and the bean. The check mark comes
 * only from each bean's isSelect flag, so selection changes take effect only after the host
 * updates the flags and notifies the adapter.
 */
package com.hikvision.carservice.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.ChooseCouponBean

/**
 * 选择优惠券：点击条目回调 ISelect，选中状态由页面改 isSelect 后刷新
 */
class ChooseCouponAdapter(
    var mActivity: Activity,
    var list: ArrayList<ChooseCouponBean>,
    var mISelect: ISelect
) : RecyclerView.Adapter<ChooseCouponAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the activity passed in rather than the parent's context.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_choose_coupon, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvValue = itemView.findViewById<TextView>(R.id.tvCouponValue)!!
        private val tvName = itemView.findViewById<TextView>(R.id.tvCouponName)!!
        private val tvDate = itemView.findViewById<TextView>(R.id.tvCouponDate)!!
        private val tvRemark = itemView.findViewById<TextView>(R.id.tvCouponRemark)!!
        private val ivSelect = itemView.findViewById<ImageView>(R.id.ivSelect)!!

        fun setView(position: Int, bean: ChooseCouponBean) {
            tvValue.text = bean.couponValueText
            tvName.text = bean.typeName
            tvDate.text = bean.validDate
            tvRemark.text = bean.remarks
            // isSelected switches the view's selected state, which a state-list drawable on
            // ivSelect can show as checked.
            ivSelect.isSelected = bean.isSelect
            // The lambda captures the position at bind time; after items are inserted or removed,
            // the adapter must be notified so the rows rebind with current positions.
            itemView.setOnClickListener { mISelect.select(position, bean) }
        }
    }

    /**
     * Implemented by the host to react to a tap, typically by updating isSelect and refreshing the
     * list.
     */
    interface ISelect {
        fun select(position: Int, item: ChooseCouponBean)
    }
}
