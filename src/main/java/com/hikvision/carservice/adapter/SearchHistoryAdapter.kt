/*
 * Lists past search keywords from a caller-owned list as item_search_history tags. Tapping a tag
 * reports type 0 with its bound position and bean.
 */
package com.hikvision.carservice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.SearchHisotortBean
import com.hikvision.carservice.inner.IOnItemClick

/**
 * 搜索历史，每个关键字一个标签
 */
class SearchHistoryAdapter(
    var context: Context,
    var list: ArrayList<SearchHisotortBean>,
    var mIOnItemClick: IOnItemClick<SearchHisotortBean>
) : RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the context passed in rather than parent.context. attachToRoot is false,
        // leaving RecyclerView to add the view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvKeyword = itemView.findViewById<TextView>(R.id.tvKeyword)!!

        fun setView(position: Int, bean: SearchHisotortBean) {
            tvKeyword.text = bean.keyword
            // The listener is replaced on every bind, so a recycled view reports its current
            // keyword, at the position it had when bound.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
