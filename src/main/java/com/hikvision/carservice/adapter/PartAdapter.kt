/*
 * Lists parking lots as search results, one RecyclerView row per element of the passed-in list.
 * Each bind asks mKeyWord for the current keyword and colours it inside the park name. It then
 * fills the address, distance, road type and a spaces line picked by status. Row and icon clicks
 * go to one callback typed IOnItemClick<in PartListBean>, so a handler declared for a supertype of
 * PartListBean is accepted too.
 */
package com.hikvision.carservice.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.R
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.inner.IOnItemStrDate
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.keyColorSpan
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.SpannerableTextUtil

class PartAdapter(
    var context: Context,
    var list: ArrayList<PartListBean>,
    var mKeyWord: IOnItemStrDate<String>,
    var mIOnItemClick: IOnItemClick<in PartListBean>
) : RecyclerView.Adapter<PartAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)!!
        private val tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)!!
        private val tvDistance = itemView.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.tvDistance)!!
        private val tvLeftCount = itemView.findViewById<TextView>(R.id.tvLeftCount)!!
        private val ivState = itemView.findViewById<ImageView>(R.id.ivState)!!
        private val ivIcon = itemView.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivIcon)!!
        private val tvB1 = itemView.findViewById<TextView>(R.id.tv_b1)!!
        private val tvB2 = itemView.findViewById<TextView>(R.id.tv_b2)!!
        fun setView(position: Int, bean: PartListBean) {
            // Highlight the search keyword inside the park name
            val spannable: Spannable = SpannableString(bean.parkName)
            // The keyword is fetched on every bind, so rows bound after it changes use the new
            // keyword. Rows already on screen keep the old highlight until they are rebound.
            tvName.text = spannable.keyColorSpan(mKeyWord.getStrKey(""), context.getResColor(R.color.color_e03131))
            tvAddress.text = bean.parkLocation
            // A null distance shows a fixed placeholder string instead of a km value.
            tvDistance.text = if (bean.distance == null) "未知" else "${bean.distance}km"
            // This plain count is overwritten by every branch of the status match below, including
            // the else branch that clears it.
            tvLeftCount.text = "${bean.spaceLeftNum}/${bean.spaceNum}"
            tvB1.text = bean.roadType
            tvB2.show(bean.isHindBerth)
            when (bean.status) {
                "充足" -> {
                    // The six-character status prefix puts the left count at index 6, so the range
                    // ends at 6 plus its digit count. With 5 of 30 left, the range is 6 to 7.
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_00c452, "余位充足: ${bean.spaceLeftNum}/${bean.spaceNum}", 6, 6+("${bean.spaceLeftNum}".length))
                }
                "正常" -> {
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_yuan_218ff0, "余位正常: ${bean.spaceLeftNum}/${bean.spaceNum}", 6, 6+("${bean.spaceLeftNum}".length))
                }
                "紧张" -> {
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_e89226, "余位紧张: ${bean.spaceLeftNum}/${bean.spaceNum}", 6, 6+("${bean.spaceLeftNum}".length))
                }
                "已满" -> {
                    tvLeftCount?.let {
                        it.text = SpannerableTextUtil.getInstance()
                            .getColorSpan(R.color.color_e03131, "车位已满: ${bean.spaceLeftNum}/${bean.spaceNum}", 6, 6+("${bean.spaceLeftNum}".length))
                    }
                }
                else -> {
                    // Unmatched statuses leave an empty line rather than stale text from a
                    // recycled row.
                    tvLeftCount?.let {
                        it.text = ""
                    }
                }
            }
            // Both listeners capture this bind's position and bean and pass the clicked view, so
            // the handler can tell an icon tap from a row tap.
            itemView.setOnClickListener { mIOnItemClick.click(it, this, position, bean) }
            ivIcon.setOnClickListener { mIOnItemClick.click(it, this, position, bean) }
        }
    }

}
