/*
 * Binds feedback history rows showing type, content, creation time and reply state. When state is
 * 1, the row shows the state-1 label and shows the unread marker while read is 0. Any other state
 * shows the other label in bold with the alert colour.
 */
package com.hikvision.carservice.ui.my.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.model.FeedbackBean

class FeedbackRecordsAdapter(
    var list: ArrayList<FeedbackBean>
) :
    BaseQuickAdapter<FeedbackBean, BaseViewHolder>(R.layout.item_list_feedback) {
    override fun convert(holder: BaseViewHolder, item: FeedbackBean) {
        holder.setText(com.hikvision.park.wafangdian.R.id.type_value, item.type)
        holder.setText(com.hikvision.park.wafangdian.R.id.content_value, item.content)
        holder.setText(R.id.date_tv, item.createTime)
        val tv = holder.getView<TextView>(R.id.state_tv)
        // Only state 1 counts here, and every other value, including unknown ones, takes the else
        // branch.
        if (item.state == 1) {
            holder.getView<TextView>(com.hikvision.park.wafangdian.R.id.isReadTv).show(item.read == 0)
            tv.text = "已回复"
            tv.setTextColor(tv.resources.getColor(R.color.color_FF2F2F2F))
            // A reply with read 0 uses normal weight and any other read value uses bold, so the
            // marker and bold text never appear together.
            tv.setTypeface(
                Typeface.DEFAULT,
                if (item.read == 0) Typeface.NORMAL else Typeface.BOLD
            )
        } else {
            tv.text = "待回复"
            tv.setTextColor(tv.resources.getColor(R.color.color_FFF12D39))
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
}
