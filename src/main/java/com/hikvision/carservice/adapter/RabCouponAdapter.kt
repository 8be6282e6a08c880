/*
 * Binds each claimable coupon into an item_rab_coupon row with its name, amount and description.
 * The claim button also serves as a status label. Taps on that button report type 0 with the bound
 * position and coupon.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.CouponsListBean
import com.hikvision.carservice.inner.IOnItemClick

/**
 * 领券中心：每行一种券，点“立即领取”回调
 */
class RabCouponAdapter(
    var list: List<CouponsListBean>,
    var mIOnItemClick: IOnItemClick<CouponsListBean>
) : RecyclerView.Adapter<RabCouponAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rab_coupon, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
        private val tvExplain: TextView = itemView.findViewById(R.id.tv_explain)
        private val tvRab: TextView = itemView.findViewById(R.id.tv_rab)

        fun setView(position: Int, bean: CouponsListBean) {
            tvName.text = bean.name
            tvMoney.text = bean.denomination
            tvExplain.text = bean.explain
            // received is checked first, so received=1 with stock=0 shows "已领取". received=0 with
            // stock 0 or below shows "已抢完".
            tvRab.text = if (bean.received == 1) "已领取" else if (bean.stock <= 0) "已抢完" else "立即领取"
            // A disabled view ignores taps, so in practice only unclaimed, in-stock coupons reach
            // the callback.
            tvRab.isEnabled = bean.received != 1 && bean.stock > 0
            tvRab.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
