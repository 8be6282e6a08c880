/*
 * Fills a RecyclerView with parking-lot search results, optionally preceded by a single header
 * view. Once setHeaderView has supplied a header, adapter position 0 is that header and every
 * later position maps to list index position minus one. getItemCount, getItemViewType and
 * getRealPosition all apply this same one-row offset. Each row's ViewHolder fills name, address,
 * distance, space counts and a status icon from one PartListBean. Taps go to mIOnItemClick with a
 * code that says whether the row or the icon was tapped.
 */
package com.hikvision.carservice.adapter

import android.content.Context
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

class SearchparkAdapter(
    var context: Context,
    var list: ArrayList<PartListBean>,
    var mKeyWord: IOnItemStrDate<String>,
    var mIOnItemClick: IOnItemClick<PartListBean>
) : RecyclerView.Adapter<SearchparkAdapter.ViewHolder>() {
    /**
     * Read by onCreateViewHolder and by the ViewHolder constructor. While it is null there is no
     * header row and adapter positions equal list indices.
     */
    private var mHeaderView: View? = null

     /**
      * View type of the header row. It can be read from outside but only assigned inside this
      * class, and it differs from TYPE_NORMAL (1).
      */
     public var TYPE_HEADER = 0
         private set
        public val TYPE_NORMAL = 1

    /**
     * 添加头部
     */
    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
        // Tells RecyclerView that a row appeared at position 0, which shifts every list row down
        // by one.
        notifyItemInserted(0)
    }

    fun getHeaderView(): View? {
        return mHeaderView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The header row wraps the supplied view itself instead of inflating item_car_part.
        return if (mHeaderView != null && viewType == TYPE_HEADER) {
            ViewHolder(mHeaderView!!)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_car_part, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header has no bean, so binding stops here before any list lookup.
        if (getItemViewType(position) == TYPE_HEADER) return
        // For example, with a header set, layout position 3 binds list[2]. Without a header it
        // binds list[3].
        val realPosition = getRealPosition(holder)
        val bean = list[realPosition]
        holder.setView(realPosition, bean)
    }

    override fun getItemCount(): Int {
        // The header counts as one extra row, so an empty list with a header still reports 1.
        return if (mHeaderView == null) list.size else list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (mHeaderView == null) {
            TYPE_NORMAL
        } else if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }

    private fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        val position = holder.layoutPosition
        // Reads the holder's layoutPosition rather than the position argument passed to
        // onBindViewHolder.
        return if (mHeaderView == null) position else position - 1
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var tvName: TextView? = null
        private var tvAddress: TextView? = null
        private var tvDistance: TextView? = null
        private var tvLeftCount: TextView? = null
        private var ivState: ImageView? = null
        private var ivIcon: ImageView? = null
        private var tvB1: TextView? = null
        private var tvB2: TextView? = null

        constructor(itemView: View) : super(itemView) {
            // The header holder skips every lookup and leaves all fields null, so each ?. call in
            // setView would do nothing for it.
            if (itemView != mHeaderView) {
                tvName = itemView.findViewById(R.id.tvName)
                tvAddress = itemView.findViewById(R.id.tvAddress)
                // tvDistance and ivIcon take their ids from the R class of another package, unlike
                // the other views.
                tvDistance = itemView.findViewById(com.hikvision.park.wafangdian.R.id.tvDistance)
                tvLeftCount = itemView.findViewById(R.id.tvLeftCount)
                ivState = itemView.findViewById(R.id.ivState)
                ivIcon = itemView.findViewById(com.hikvision.park.wafangdian.R.id.ivIcon)
                tvB1 = itemView.findViewById(R.id.tv_b1)
                tvB2 = itemView.findViewById(R.id.tv_b2)
            }
        }

        fun setView(position: Int, bean: PartListBean) {
            tvName?.apply {
                this.text = SpannableString(bean.parkName)
                    .keyColorSpan(
                        mKeyWord.getStrKey(""),
                        this@SearchparkAdapter.context.getResColor(R.color.color_e03131)
                    )
            }
            tvAddress?.apply { this.text=bean.parkLocation }
            // A null distance shows fixed text instead of "nullkm". Otherwise a value of 1.5
            // becomes "1.5km".
            val distance = if (bean.distance == null) {
                "未知";
            } else {
                "${bean.distance}km"
            }
            tvDistance?.apply { this.text=distance }
            // This is the default count text. It is overwritten below whenever status matches one
            // of the four known values.
            tvLeftCount?.apply { this.text = "${bean.spaceLeftNum}/${bean.spaceNum}" }
            tvB1?.apply { this.text = bean.roadType }
            tvB2?.apply { this.show(bean.isHindBerth) }


            // Status picks the icon, the colour and a label prefix. Every prefix is six characters
            // long, so the span from index 6 covers only the left-space number: with spaceLeftNum
            // 12, indices 6 to 8 are coloured.
            when (bean.status) {
                "充足" -> {
                    ivState?.apply { this.setImageResource(R.mipmap.ic_enough_mid) }
                    tvLeftCount?.apply {
                        this.text = SpannerableTextUtil.getInstance().getColorSpan(
                            R.color.color_00c452,
                            "余位充足: ${bean.spaceLeftNum}/${bean.spaceNum}",
                            6, 6 + "${bean.spaceLeftNum}".length
                        )


                    }
                }
                "紧张" -> {
                    ivState?.apply { this.setImageResource(R.mipmap.ic_not_enough_mid) }
                    tvLeftCount?.apply {
                        this.text = SpannerableTextUtil.getInstance().getColorSpan(
                            R.color.color_e89226,
                            "余位紧张: ${bean.spaceLeftNum}/${bean.spaceNum}",
                            6, 6 + "${bean.spaceLeftNum}".length
                        )


                    }
                }
                "正常" -> {
                    ivState?.apply { this.setImageResource(R.mipmap.ic_normal_mid) }
                    tvLeftCount?.apply {
                        this.text = SpannerableTextUtil.getInstance().getColorSpan(
                            R.color.color_218ff0,
                            "余位正常: ${bean.spaceLeftNum}/${bean.spaceNum}",
                            6, 6 + "${bean.spaceLeftNum}".length
                        )
                    }
                }
                "已满" -> {
                    ivState?.apply { this.setImageResource(R.mipmap.ic_full_small) }
                    tvLeftCount?.apply {
                        this.text = SpannerableTextUtil.getInstance().getColorSpan(
                            R.color.color_e03131,
                            "车位已满: ${bean.spaceLeftNum}/${bean.spaceNum}",
                            6, 6 + "${bean.spaceLeftNum}".length
                        )

                    }
                }
                else -> {
                    // Any other status, including null, clears the count text and does not set
                    // ivState.
                    tvLeftCount?.apply {  this.text = ""; }
                }

            }

            // A row tap reports code 0, with the list index (header excluded) captured at bind
            // time.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
            // A tap on ivIcon reports code 2 for the same bean and index.
            ivIcon?.apply { setOnClickListener { mIOnItemClick.onItemClick(position, 2, bean) } }
        }
    }
}
