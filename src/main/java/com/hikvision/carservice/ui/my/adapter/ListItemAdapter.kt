/*
 * Binds a list of RecycleItemBean rows into a RecyclerView, picking each row's layout from the
 * bean's type and filling the icon, text, unread marker and click handling from its other fields.
 * The list is read directly for every bind and for the item count, so callers must notify the
 * adapter after changing it. Clicks go to the optional IOnItemClick, and nothing happens when it
 * is null.
 */
package com.hikvision.carservice.ui.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.R
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.model.RecycleItemBean

import java.util.ArrayList

class ListItemAdapter(var list: ArrayList<RecycleItemBean>,var mIOnItemClick: IOnItemClick<RecycleItemBean>?) : RecyclerView.Adapter<ListItemAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 0 gets the full menu-row layout, and any other type value (for example 1 or -1)
        // falls through to the divider layout.
        if (viewType==0){
            return  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_my_center, parent, false))
        }
        return  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_devider, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun setView(position: Int, bean: RecycleItemBean){
            // A resId of 0 means no icon, so the row keeps the compound drawables defined in the
            // layout and gets no click listener from this block.
            if (bean.resId!=0){
                val left = itemView.findViewById<TextView>(R.id.tvItem)

                left.setCompoundDrawablesWithIntrinsicBounds(
                    left.getContext().getDrawable(bean.resId),
                    null,
                    left.getContext().getDrawable(R.mipmap.ic_right_arrow_grey),
                    null
                )


               // The listener captures the position passed in at bind time rather than reading the
               // holder's current position.
               itemView.setOnClickListener { mIOnItemClick?.onItemClick(position, bean) }

            }

            // A null or empty description leaves the text, the listener and the isReadTv
            // visibility as they were. Otherwise isReadTv is shown only when bean.isMessage is
            // true.
            if (!bean.description.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.tvItem).setText(bean.description)
                itemView.setOnClickListener { mIOnItemClick?.onItemClick(position, bean) }
                itemView.findViewById<View>(com.hikvision.park.wafangdian.R.id.isReadTv).show(bean.isMessage)
            }


        }
    }
}
