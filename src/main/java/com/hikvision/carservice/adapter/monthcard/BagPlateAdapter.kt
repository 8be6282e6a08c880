/*
 * Renders a RecyclerView of plates that can be picked for a monthly package, keeping the chosen
 * plate number in selectPlate. Each bind ticks a row when its plateNo equals selectPlate. It
 * styles the row by canBagMonth and plateColor. A click either shows the item's explainMonth text,
 * or reports the item through mIOnItemClick, stores its plate and redraws every row.
 */
package com.hikvision.carservice.adapter.monthcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.BagPlatesBean
import com.hikvision.carservice.util.ToastUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_plate_bag.view.*

class BagPlateAdapter(
    var list: List<BagPlatesBean>,
    var mIOnItemClick: IOnItemClick<BagPlatesBean>,
    var selectPlate: String? = ""
) : RecyclerView.Adapter<BagPlateAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_plate_bag, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // The row's look is rebuilt in full on every bind, so a recycled view never keeps the check
    // state, colours or background of the item it held before.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = list.get(position)
        holder.containerView.tvPlate.text = item.plateNo

        // Matching is by plate string rather than position, so every row with the same plateNo
        // shows checked, and a null selectPlate matches only a null plateNo.
        if (selectPlate == item.plateNo)
            holder.containerView.check_tv.isChecked = true
        else
            holder.containerView.check_tv.isChecked = false

        // A canBagMonth of 0 marks a plate that cannot take the package: its text is grey and
        // selector_check is removed, though isChecked above is still set by the plate match alone.
        if (item.canBagMonth == 0) {
            holder.containerView.check_tv.setTextColor(
                 holder.containerView.context.resources.getColor(
                    R.color.color_FF9C9C9C,
                    null
                )
            )
            holder.containerView.check_tv.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null,
                null
            )

        } else {
            holder.containerView.check_tv.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                holder.containerView.context.resources.getDrawable(
                    R.drawable.selector_check,
                    null
                ), null
            )
            holder.containerView.check_tv.setTextColor(holder.containerView.context.resources.getColor(
                R.color.color_070d38,
                null
            ))
        }


        // The listener is replaced on each bind, so it always captures the item and position of
        // the current binding.
        holder.containerView.check_tv.setOnClickListener {
            // Blocked plates never change selectPlate or call the callback; the user only sees the
            // explanation text.
            if (item.canBagMonth == 0) {
                ToastUtil.getInstance().showToast(item.explainMonth)

            } else {
                // The callback runs before selectPlate is updated, and tapping the already
                // selected plate calls it again with the same item.
                mIOnItemClick.onItemClick(position, 0, item)
                selectPlate = item.plateNo

                // A full refresh is used because the previously ticked row's position is not kept;
                // rebinding every row re-runs the plate comparison.
                notifyDataSetChanged()
            }
        }
        // 按车牌颜色设置车牌背景
        when (item.plateColor) {
            1 -> {
                holder.containerView.plat_tv_const.background =
                    holder.containerView.context.resources.getDrawable(
                        R.drawable.shape_so_ff0050be_cor_6,
                        null
                    )
            }

            2 -> {

                holder.containerView.plat_tv_const.background =
                    holder.containerView.context.resources.getDrawable(
                        R.drawable.shape_so_ffa800_cor_6,
                        null
                    )
            }

            5 -> {
                holder.containerView.plat_tv_const.background =
                    holder.containerView.context.resources.getDrawable(
                        R.drawable.shape_so_ff00c452_cor_6,
                        null
                    )
            }

            else -> {
                // Any plateColor other than 1, 2 or 5 falls back to selector_plate.
                holder.containerView.plat_tv_const.background =
                    holder.containerView.context.resources.getDrawable(
                        R.drawable.selector_plate,
                        null
                    )
            }
        }
    }

    // containerView is the inflated item_plate_bag row, on which the synthetic properties such as
    // tvPlate, check_tv and plat_tv_const are resolved.
    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer
}
