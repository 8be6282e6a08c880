/*
 * Shows message entries in a RecyclerView, one row per element of the passed-in list.
 * onCreateViewHolder inflates the row and caches its views in a ViewHolder. onBindViewHolder
 * passes each position's bean to setView, which fills the text, date, read state and click
 * handling. The list is read by index at bind time, so callers that change it must notify the
 * adapter for rows to refresh.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.R
import com.hikvision.carservice.ben.MessageListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.DateUtils

class MessageAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<MessageListBean>,
    var mIOnItemClick: IOnItemClick<MessageListBean>
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_order, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)!!
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)!!
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)!!
        private val isReadTv = itemView.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.isReadTv)!!
        private val tvDetail = itemView.findViewById<TextView>(R.id.tv_detail)!!
        fun setView(position: Int, bean: MessageListBean) {
            tvTitle.text = bean.title
            tvContent.text = bean.text
            // Date and time come from the same createTime, parsed with one input pattern and
            // formatted twice. showDate can hide the date, but the time is always shown.
            tvDate.text = DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日")
            tvTime.text = DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            tvDate.visibility = if (bean.showDate) View.VISIBLE else View.GONE
            // Only read == 0 counts as unread: the marker shows and the title stays unselected.
            // Any other value selects the title.
            isReadTv.show(bean.read == 0)
            tvTitle.isSelected = bean.read != 0
            // The listener is replaced on every bind because holders are recycled. It captures
            // this bind's position and bean.
            itemView.setOnClickListener { mIOnItemClick.click(it, this, position, bean) }
            tvDetail.visibility = if (!bean.afterOpen.isNullOrBlank()) View.VISIBLE else View.GONE
        }
    }
}
