/*
 * Shows services as title-plus-icon rows in a RecyclerView, inflating one item_service row per
 * ServiceListBean, with no header offset, so adapter positions equal list indices. Binding loads
 * each icon with Glide against mActivity, and one fixed item name is special-cased to a bundled
 * image. Every row tap goes to mIOnItemClick with code 0.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.GlideUtil

class ServiceListAdapter(
    var mActivity: AppCompatActivity,
    var list: List<ServiceListBean>,
    var mIOnItemClick: IOnItemClick<ServiceListBean>
) : RecyclerView.Adapter<ServiceListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * This id comes from the R class of another package, unlike tvTitle.
         */
        private val ivIcon: ImageView = itemView.findViewById(com.hikvision.park.wafangdian.R.id.ivIcon)

        constructor(itemView: View) : super(itemView)

        fun setView(position: Int, bean: ServiceListBean) {
            tvTitle.text = bean.name

            // An item with exactly this name gets the bundled ic_event5 mipmap instead of
            // bean.icon. The same colour resource serves as placeholder while loading and as the
            // error image.
            if (bean.name == "更多") {
                val errorView= R.color.color_e
                val placeholder = R.color.color_e
                Glide.with(mActivity)
                    .load(R.mipmap.ic_event5)
                    .placeholder(placeholder)
                    .error(errorView)
                    .into(ivIcon)

            } else{
                // Every other item loads bean.icon through GlideUtil, passing mActivity.
                GlideUtil.LoadImage(mActivity, bean.icon, ivIcon)
            }

            // Reports the bound position and bean with code 0.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
