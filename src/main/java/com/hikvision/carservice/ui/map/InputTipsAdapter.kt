/*
 * ListView adapter over a nullable list of map POIs, where null counts as empty. Each row shows
 * one POI's title and snippet. getItem and getView index the list directly, so positions must be
 * below getCount.
 */
package com.hikvision.carservice.ui.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.hikvision.carservice.R

/**
 * 输入提示列表：地点名称和地址
 */
class InputTipsAdapter(private val mContext: Context, private val mListTips: List<PoiItem>?) : BaseAdapter() {

    override fun getCount(): Int {
        return mListTips?.size ?: 0
    }

    override fun getItem(position: Int): PoiItem? {
        return mListTips?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is given and inflates with attachToRoot false, because
        // the ListView adds the row itself.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_input_tips, parent, false)
        val item = mListTips?.get(position)
        view.findViewById<TextView>(R.id.poi_field_id).text = item?.title
        view.findViewById<TextView>(R.id.poi_value_id).text = item?.snippet
        return view
    }
}
