/*
 * Shows saved car parks and sends every tap to IOnItemClick with a type code: 0 for the row, 1 for
 * cancel, 2 for navigation. All three listeners are set again on each bind, so a recycled row
 * never keeps an old bean.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.CollectListBean
import com.hikvision.carservice.inner.IOnItemClick

/**
 * 收藏的车场。点击类型：0 点条目（在地图上看），1 取消收藏，2 导航
 */
class CollectAdapter(
    var list: ArrayList<CollectListBean>,
    var mIOnItemClick: IOnItemClick<CollectListBean>
) : RecyclerView.Adapter<CollectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_collect, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The looked-up views are not asserted non-null, unlike the other adapters, so a missing
         * id fails only when setView uses it.
         */
        private val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
        private val addressTv = itemView.findViewById<TextView>(R.id.address_tv)
        private val typeTv = itemView.findViewById<TextView>(R.id.type_tv)
        private val cancelTv = itemView.findViewById<TextView>(R.id.cancel_tv)
        private val naviTv = itemView.findViewById<TextView>(R.id.navi_tv)

        fun setView(position: Int, bean: CollectListBean) {
            // The name, address and road type all come from the bean's nested park object.
            nameTv.text = bean.park.parkName
            addressTv.text = bean.park.parkLocation
            typeTv.text = bean.park.roadType
            // Each listener captures the position and bean at bind time, so after a removal the
            // adapter must be notified to rebind the rows.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
            cancelTv.setOnClickListener { mIOnItemClick.onItemClick(position, 1, bean) }
            naviTv.setOnClickListener { mIOnItemClick.onItemClick(position, 2, bean) }
        }
    }
}
