/*
 * Shows pending parking orders from a caller-owned list in item_pay_part rows: plate, park name,
 * entry time and the unpaid amount. A tap on the whole row is reported as type 0. The list is read
 * directly on each bind, so callers that change it must notify the adapter.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.inner.IOnItemClick
import java.text.DecimalFormat

/**
 * 停车缴费页的待缴订单：车牌、车场、入场时间、待缴金额（分）
 */
class PayPartAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<HomePartOrderBean>,
    var mIOnItemClick: IOnItemClick<HomePartOrderBean>
) : RecyclerView.Adapter<PayPartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_pay_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! fails at holder creation if the layout lacks one of these ids.
         */
        private val tvPlate = itemView.findViewById<TextView>(R.id.tvPlate)!!
        private val tvPartName = itemView.findViewById<TextView>(R.id.tvPartName)!!
        private val tvEnterTime = itemView.findViewById<TextView>(R.id.tvEnterTime)!!
        private val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)!!

        fun setView(position: Int, bean: HomePartOrderBean) {
            tvPlate.text = bean.plate
            tvPartName.text = bean.parkName
            tvEnterTime.text = "入场时间：${bean.enterTimeStr ?: ""}"
            // 金额以分为单位，1234 显示 12.34元
            tvMoney.text = "${DecimalFormat("0.00").format((bean.leftMoney ?: 0) / 100f)}元"
            // The reported position is the one captured at bind time, not looked up at tap time.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
