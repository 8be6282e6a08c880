/*
 * Shows previously queried plates from a caller-owned list as item_speed_car_code rows. Tapping
 * one reports type 0 with the bound position and history bean.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.ConditionPartHistoryBean
import com.hikvision.carservice.inner.IOnItemClick

/**
 * 查询过的车牌，点击后直接查询该车牌的订单
 */
class SpeedCarCodeAdapter(
    var list: ArrayList<ConditionPartHistoryBean>,
    var mIOnItemClick: IOnItemClick<ConditionPartHistoryBean>
) : RecyclerView.Adapter<SpeedCarCodeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_speed_car_code, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPlate = itemView.findViewById<TextView>(R.id.tvPlate)!!

        fun setView(position: Int, bean: ConditionPartHistoryBean) {
            tvPlate.text = bean.plate
            // The listener is set on every bind, so a recycled row reports the plate it currently
            // shows, at the index it had when bound.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
