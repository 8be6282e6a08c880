/*
 * Lists feedback picture file paths and shows each as an image with a delete icon. Tapping delete
 * passes the row's position and path to IOnItemClick, and the adapter itself never changes list.
 */
package com.hikvision.carservice.ui.my.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.inner.IOnItemClick
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

class FeedbackPicAdapter(
    var list: ArrayList<String>,
    var mIOnItemClick: IOnItemClick<String>
) :
    RecyclerView.Adapter<FeedbackPicAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback_picture, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount() = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setView(position: Int, bean: String) {
            // Each string is treated as a local file path and loaded through a file Uri.
            itemView.findViewById<ImageView>(R.id.content_iv).setImageURI(Uri.fromFile(File(bean)))
            // The position sent on delete is captured at bind time, not at click time. After an
            // item is removed, the remaining rows must be rebound for their positions to match
            // list again.
            itemView.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.delete_tv).clicks()
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit) {
                        mIOnItemClick.itemOnClick(position, bean)
                    }
                })
        }
    }
}
