/*
 * Binds each monthly card into an item_list_monthly_card row through BRVAH's convert. A row shows
 * the first plate, the state text, the validity, a parking summary, and renew/cancel buttons
 * controlled by server flags. Every tap goes to the IOnItemClick with the item, a type code and
 * the row position looked up at tap time. The remaining members expose BRVAH 3 properties under
 * Java-style method names.
 */
package com.hikvision.carservice.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.my.model.MonthCardBean

/**
 * 我的月卡。点击类型：0 续费，1 退订，2 点条目（详情），3 查看全部车场
 */
class MonthCardAdapter(list: ArrayList<MonthCardBean>, var mIOnItemClick: IOnItemClick<MonthCardBean>) :
    BaseQuickAdapter<MonthCardBean, BaseViewHolder>(R.layout.item_list_monthly_card, list) {

    override fun convert(holder: BaseViewHolder, item: MonthCardBean) {
        // 只显示第一个车牌
        holder.setText(R.id.plate_tv, item.plateInfos.firstOrNull()?.plateNo ?: "")
        holder.setText(R.id.state_tv, item.bagStateText)
        holder.setText(R.id.valid_tv, "有效期：${item.validDate}")
        // 多个车场时显示“第一个车场等N个停车点可用”
        val parks = item.parkingInfos
        // Example: parks [A, B, C] shows "A等3个停车点可用 >>"; a single park shows only its name; an
        // empty list shows empty text.
        holder.setText(
            R.id.parks_tv,
            if (parks.size > 1) "${parks[0].parkingName}等${parks.size}个停车点可用 >>" else parks.firstOrNull()?.parkingName ?: ""
        )
        // Only the exact value 1 shows the button; any other value sets GONE, which also resets
        // recycled rows.
        holder.getView<View>(R.id.renew_tv).visibility = if (item.isRenewable == 1) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.cancel_tv).visibility = if (item.cancelBagState == 1) View.VISIBLE else View.GONE

        // Listeners are set again on every bind, so a recycled row never reports its previous
        // item. getItemPosition(item) runs at tap time, so the index follows later list changes.
        holder.getView<View>(R.id.renew_tv).setOnClickListener { mIOnItemClick.onItemClick(getItemPosition(item), 0, item) }
        holder.getView<View>(R.id.cancel_tv).setOnClickListener { mIOnItemClick.onItemClick(getItemPosition(item), 1, item) }
        holder.itemView.setOnClickListener { mIOnItemClick.onItemClick(getItemPosition(item), 2, item) }
        holder.getView<View>(R.id.parks_tv).setOnClickListener { mIOnItemClick.onItemClick(getItemPosition(item), 3, item) }
    }

    /**
     * BRVAH 3 里这几个是属性，这里给页面保留原来的写法
     */
    var isFooterWithEmptyEnable: Boolean
        @JvmName("isFooterWithEmpty") get() = footerWithEmptyEnable
        @JvmName("footerWithEmpty") set(value) {
            footerWithEmptyEnable = value
        }

    @JvmName("useEmpty")
    fun setUseEmpty(useEmpty: Boolean) {
        isUseEmpty = useEmpty
    }

    @JvmName("footerAsFlow")
    fun setFooterViewAsFlow(asFlow: Boolean) {
        footerViewAsFlow = asFlow
    }
}
