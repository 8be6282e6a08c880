/*
 * Lists nearby parking lots in a RecyclerView, one row per element of the passed-in list, with the
 * same inflate-then-bind flow as the message adapter. setView fills the name, address, road type,
 * distance and a cover image loaded through GlideUtil. It wires both the row and its icon to one
 * click callback, which gets the clicked view and can tell them apart. The spaces line is chosen
 * by matching status against four fixed strings, and any other status clears it.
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
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.GlideUtil
import com.hikvision.carservice.util.SpannerableTextUtil

class NearPartAdapter(
    var mActivity: AppCompatActivity,
    var list: ArrayList<PartListBean>,
    var mIOnItemClick: IOnItemClick<PartListBean>
) : RecyclerView.Adapter<NearPartAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_near_part, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPartName = itemView.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.tvPartName)!!
        private val tvPartAddress = itemView.findViewById<TextView>(R.id.tvPartAddress)!!
        private val tvLeftCount = itemView.findViewById<TextView>(R.id.tvLeftCount)!!
        private val ivCover = itemView.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivCover)!!
        private val ivIcon = itemView.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivIcon)!!
        private val tvDistance = itemView.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.tvDistance)!!
        private val tvB1 = itemView.findViewById<TextView>(R.id.tv_b1)!!
        private val tvB2 = itemView.findViewById<TextView>(R.id.tv_b2)!!
        fun setView(position: Int, bean: PartListBean) {
            tvPartName.text = bean.parkName
            tvPartAddress.text = bean.parkLocation
            tvB1.text = bean.roadType
            tvB2.show(bean.isHindBerth)
            GlideUtil.LoadCornersImage(mActivity, bean.img, R.mipmap.ic_default_near_car, ivCover, 6)
            tvDistance.text = "${bean.distance}km"
            // Both listeners capture this bind's position and bean and pass the clicked view as
            // the first argument, so one handler serves the row and the icon.
            itemView.setOnClickListener { mIOnItemClick.click(it, this, position, bean) }
            ivIcon.setOnClickListener { mIOnItemClick.click(it, this, position, bean) }
            when (bean.status) {
                "充足" -> {
                    // Each label before the count is six characters: four characters, a colon and
                    // a space. So the range from 6 to 6 plus the digit count covers just
                    // spaceLeftNum; for 12 of 40 spaces the range is 6 to 8, over "12".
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
                    // The full-lot label differs from the others but keeps the same six-character
                    // prefix, so the same range arithmetic holds.
                    tvLeftCount?.let {
                        it.text = SpannerableTextUtil.getInstance()
                            .getColorSpan(R.color.color_e03131, "车位已满: ${bean.spaceLeftNum}/${bean.spaceNum}", 6, 6+("${bean.spaceLeftNum}".length))
                    }
                }
                else -> {
                    // Any status outside the four matched strings clears the text, so a recycled
                    // row never keeps the previous lot's count.
                    tvLeftCount?.let {
                        it.text = ""
                    }
                }
            }
        }
    }

}
