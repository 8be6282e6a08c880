/*
 * Binds parking-lot search results into item_car_part rows: name, address, distance, road type,
 * and a tag passed isHindBerth. A free-space line takes its icon, label and highlight colour from
 * the status string. Taps on the row report type 0 and taps on the icon report type 2, both with
 * the position captured at bind time.
 */
package com.hikvision.carservice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.SpannerableTextUtil

/**
 * 首页搜索的车场结果
 */
class SearchPartAdapter(
    var context: Context,
    var list: ArrayList<PartListBean>,
    var mIOnItemClick: IOnItemClick<PartListBean>
) : RecyclerView.Adapter<SearchPartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_car_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)!!
        private val tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)!!
        private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)!!
        private val tvLeftCount = itemView.findViewById<TextView>(R.id.tvLeftCount)!!
        private val ivState = itemView.findViewById<ImageView>(R.id.ivState)!!
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)!!
        private val tvB1 = itemView.findViewById<TextView>(R.id.tv_b1)!!
        private val tvB2 = itemView.findViewById<TextView>(R.id.tv_b2)!!

        fun setView(position: Int, bean: PartListBean) {
            tvName.text = bean.parkName
            tvAddress.text = bean.parkLocation
            // A null distance shows "未知"; otherwise km is appended, so 1.5 shows "1.5km".
            tvDistance.text = if (bean.distance == null) "未知" else "${bean.distance}km"
            tvB1.text = bean.roadType
            tvB2.show(bean.isHindBerth)
            // 余位文字前缀 6 个字符，只给余位数上色
            val count = "${bean.spaceLeftNum}/${bean.spaceNum}"
            // Every label plus ": " is exactly 6 characters, so index 6 is where the free count
            // starts. With 12 free of 50, the text is "余位充足: 12/50" and end = 6 + 2 = 8, covering
            // only "12".
            val end = 6 + "${bean.spaceLeftNum}".length
            // The status must match one of the four strings exactly. Anything else, null included,
            // clears the icon and text, so a recycled row does not keep the last lot's state.
            when (bean.status) {
                "充足" -> {
                    ivState.setImageResource(R.mipmap.ic_enough_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_00c452, "余位充足: $count", 6, end)
                }
                "紧张" -> {
                    ivState.setImageResource(R.mipmap.ic_not_enough_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_e89226, "余位紧张: $count", 6, end)
                }
                "正常" -> {
                    ivState.setImageResource(R.mipmap.ic_normal_mid)
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_218ff0, "余位正常: $count", 6, end)
                }
                "已满" -> {
                    ivState.setImageResource(R.mipmap.ic_full_small)
                    tvLeftCount.text = SpannerableTextUtil.getInstance()
                        .getColorSpan(R.color.color_e03131, "车位已满: $count", 6, end)
                }
                else -> {
                    ivState.setImageDrawable(null)
                    tvLeftCount.text = ""
                }
            }
            // 0 点击条目，2 点击导航图标
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
            // The icon has its own listener, so a tap on it is consumed there and does not also
            // fire the row's type 0 callback.
            ivIcon.setOnClickListener { mIOnItemClick.onItemClick(position, 2, bean) }
        }
    }
}
