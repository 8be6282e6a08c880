/*
 * Binds invoiceable orders as checkable rows showing amount, parking name, purchase time and
 * plate. Both the CheckBox and the whole row write the item's bChecked flag and report the new
 * state to the listener passed in by the caller.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.CheckBox
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.BillItemBean
import com.jakewharton.rxbinding4.view.clicks

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * 可开票订单选择 列表adapter
 */
class ReceiptListAdapter(
    var list: ArrayList<BillItemBean>,
    var checkedChangeListener: CompoundButton.OnCheckedChangeListener
) : BaseQuickAdapter<BillItemBean, BaseViewHolder>(R.layout.item_list_receipt, null) {

    override fun convert(holder: BaseViewHolder, item: BillItemBean) {
        val checkBox: CheckBox = holder.getView(R.id.check)
        checkBox.isChecked = item.bChecked
        // By the time a click reaches this subscriber, the CheckBox has already toggled itself, so
        // isChecked holds the new state.
        checkBox.clicks().subscribe {
            item.bChecked = checkBox.isChecked
            checkedChangeListener.onCheckedChanged(checkBox, checkBox.isChecked)
        }
        holder.itemView.clicks().subscribe {
            // A row click does not toggle the CheckBox directly. It stores the opposite of the
            // current check state, then notifyItemChanged rebinds the row so the CheckBox shows
            // that value.
            item.bChecked = !holder.getView<CheckBox>(R.id.check).isChecked
            checkedChangeListener.onCheckedChanged(
                holder.getView(R.id.check),
                item.bChecked
            )
            notifyItemChanged(holder.adapterPosition)
        }
        val format = DecimalFormat("0.00")
        // invoiceAmount is in cents, so 1234 shows as 12.34 and 5 as 0.05.
        holder.setText(R.id.amount_tv, format.format(item.invoiceAmount / 100f))
        holder.setText(R.id.parking_name_tv, item.parkingName)
        holder.setText(R.id.date_tv, item.purchaseTime)
        holder.setText(R.id.palte_tv, item.plateNo)
    }
}
