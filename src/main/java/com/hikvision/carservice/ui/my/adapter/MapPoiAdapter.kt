/*
 * Shows AMap PoiItem search results. Each row shows the title with the current keyword
 * highlighted, the address snippet and the distance in kilometres. The keyword is read from
 * mKeyWord on every bind, so the highlighting follows the latest search text once the adapter
 * rebinds. Taps on the row and taps on the icon are reported separately through the optional
 * IOnItemClick.
 */
package com.hikvision.carservice.ui.my.adapter

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.hikvision.carservice.R
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.inner.IOnItemStrDate
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.keyColorSpan

import java.text.DecimalFormat
import java.util.ArrayList

class MapPoiAdapter(var ac: Context, var list: ArrayList<PoiItem>, var mKeyWord: IOnItemStrDate<String>, var mIOnItemClick: IOnItemClick<in PoiItem>?) : RecyclerView.Adapter<MapPoiAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_map_poi, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The views are looked up once per holder and then reused across binds.
         */
        private val tvName = itemView.findViewById<TextView>(R.id.name)
        private val tvAddress = itemView.findViewById<TextView>(R.id.adress)
        private val tvDistance = itemView.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.tvDistance)
        private val ivIcon = itemView.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivIcon)
        fun setView(position: Int,bean: PoiItem){
            // highlight the search keyword inside the title
            val span= SpannableString(bean.title).keyColorSpan(mKeyWord.getStrKey(""), ac.getResColor(R.color.color_FFF12D39))
            tvName.setText(span)
            // A null snippet is shown as an empty string, so a recycled row never keeps an old
            // address.
            tvAddress.setText(bean.snippet?:"")

            // The distance is taken as metres and shown with up to two decimals, with trailing
            // zeros dropped. For example, 1234 gives 1.23km, 1500 gives 1.5km and 0 gives 0km.
            val s = DecimalFormat("#.##").format(bean.distance/1000.0) + "km"
            tvDistance.setText(s)
            // A tap on the row calls onItemClick and a tap on the icon calls onItemChildClick, and
            // both pass the position from bind time.
            itemView.setOnClickListener { mIOnItemClick?.onItemClick(position, bean) }
            ivIcon.setOnClickListener { mIOnItemClick?.onItemChildClick(position, bean) }
        }
    }

}
