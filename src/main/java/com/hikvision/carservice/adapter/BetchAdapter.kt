/*
 * Binds each BerthListBean to an item_berth label showing the berth number and the status,
 * separated by one space. The list is a public var, so callers that replace or change it must
 * notify the adapter.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.BerthListBean

/**
 * 车场详情里横向排列的泊位，每个泊位一个标签（泊位号和状态）
 */
class BetchAdapter(var list: ArrayList<BerthListBean>) : RecyclerView.Adapter<BetchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_betch, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes construction fail at once if item_betch has no tvBerth view.
         */
        private val tvBerth = itemView.findViewById<TextView>(R.id.tvBerth)!!

        fun setView(position: Int) {
            // Reads list at bind time, so the text reflects the list's current contents at that
            // position.
            tvBerth.text = "${list[position].berthNo} ${list[position].status}"
        }
    }
}
