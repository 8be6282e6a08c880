/*
 * Shows purchasable package options in a RecyclerView with a single highlighted row tracked by
 * selPosition. Each bind builds a title from duration and pkgType and formats price as a
 * two-decimal amount. Binding the selected row also reports its item through mIOnItemClick. A
 * click only moves selPosition and refreshes, so the callback fires during the rebind that
 * follows.
 */
package com.hikvision.carservice.adapter.monthcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.ParkBagNewBean

import java.text.DecimalFormat
import java.util.ArrayList

class MonthCardItemAdapter(
    var list: ArrayList<ParkBagNewBean>,
    var mIOnItemClick: IOnItemClick<ParkBagNewBean>
) : RecyclerView.Adapter<MonthCardItemAdapter.ViewHolder>() {
    /**
     * -1 means no choice yet; the first row bound afterwards claims the selection, normally row 0
     * when the list first appears.
     */
    var selPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.item_monthcard,
            parent,
            false
        )
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val monthCard = list[position]
        holder.setView(position, monthCard)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvMoney: TextView = itemView.findViewById(com.hikvision.park.wafangdian.R.id.tvMoney)
        private val itemViewCard: View = itemView.findViewById(R.id.mLayout)
        private val tvTag: TextView = itemView.findViewById(R.id.tv_tag)

        fun setView(position: Int, item: ParkBagNewBean) {
            // The unit stays 月 for any pkgType other than 1, 2 or 3; for example duration 3 with
            // pkgType 1 gives 3个月, and with pkgType 2 gives 3次.
            var priceType = "月"
            when (item.pkgType) {
                1 -> {
                    priceType = "个月"
                }
                2 -> {
                    priceType = "次"
                }
                3 -> {
                    priceType = "天"
                }
            }

            tvTitle.text = "${item.duration}$priceType"
            // price is divided by 100 and shown with two decimals, so 1250 becomes 12.50.
            tvMoney.text = DecimalFormat("0.00").format(item.price / 100f)

            if (selPosition == -1)
                selPosition = position

            // The callback fires on every bind of the selected row, including scroll rebinds and
            // refreshes, so the receiver can get the same item many times.
            if (position == selPosition) {
                itemViewCard.setBackgroundResource(R.drawable.shape_str_ff218ff0_cor_8)
                mIOnItemClick.onItemClick(position, 0, item)
            } else {
                itemViewCard.setBackgroundResource(R.drawable.shape_str_1f777a8c_cor_8)
            }

            // The click does not call mIOnItemClick directly; the refresh rebinds the newly
            // selected row, and that bind triggers the callback.
            itemView.setOnClickListener {
                selPosition = position
                notifyDataSetChanged()
            }

        }
    }
}
