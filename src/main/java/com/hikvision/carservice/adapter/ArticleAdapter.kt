/*
 * RecyclerView adapter for article rows: each row inflates item_home_article and is filled from
 * one ArticleListBean by the inner ViewHolder. Taps are forwarded to the supplied IOnItemClick
 * with the row position, a fixed 0 and the bean. The adapter reads the list directly, so callers
 * that change it must notify the adapter themselves.
 */
package com.hikvision.carservice.adapter

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.R
import com.hikvision.carservice.ben.ArticleListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.DateUtils
import com.hikvision.carservice.util.GlideUtil

/**
 * <p>
 *
 * 文章适配器
 * </p>
 ***/
class ArticleAdapter(
    var mActivity: AppCompatActivity,
    var  list: ArrayList<ArticleListBean>,
    var mIOnItemClick: IOnItemClick<ArticleListBean>
) : RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_article, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding is delegated to the holder so that all view updates stay in setView.
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * tvDes and ivCover are looked up through a different R class from the other views in this
         * holder.
         */
        private val tvDes: TextView = itemView.findViewById(com.hikvision.park.wafangdian.R.id.tvDes)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val ivCover: ImageView = itemView.findViewById(com.hikvision.park.wafangdian.R.id.ivCover)
        private val viewLine: View = itemView.findViewById(R.id.view_line)

        fun setView(position: Int, bean: ArticleListBean) {
            tvTitle.text = bean.title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The content is treated as HTML. FROM_HTML_MODE_LEGACY is used from Android N
                // onward, and the one-argument form is used before that.
                tvDes.text = Html.fromHtml(bean.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvDes.text = Html.fromHtml(bean.content)
            }

            // createTime must match the full date-time pattern; only its date part is shown.
            tvDate.text = DateUtils.formatDateStr(bean.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            GlideUtil.loadCornersCusImage(mActivity, bean.imageUrl, R.color.color_e, ivCover, 6)
            // The listener is set again on every bind, so a recycled row reports the position and
            // bean it currently shows.
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            // Only the third row (position 2) hides its divider; every other position shows it.
            viewLine.visibility = if (position == 2) View.GONE else View.VISIBLE
        }
    }

}
