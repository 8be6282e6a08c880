/*
 * Renders common-service shortcuts from a caller-owned list into item_service cells, each with a
 * title and a remotely loaded icon. A tap reports type 0 with the bound position and service bean.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.GlideUtil

/**
 * 首页顶部的常用服务，一行四个
 */
class ServiceTopAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<ServiceListBean>,
    var mIOnItemClick: IOnItemClick<ServiceListBean>
) : RecyclerView.Adapter<ServiceTopAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)!!

        fun setView(position: Int, bean: ServiceListBean) {
            tvTitle.text = bean.name
            // The icon loads through GlideUtil with the activity passed in. Inflation uses
            // parent.context instead, so the activity field is needed only here.
            GlideUtil.LoadImage(mActivity, bean.icon, ivIcon)
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
