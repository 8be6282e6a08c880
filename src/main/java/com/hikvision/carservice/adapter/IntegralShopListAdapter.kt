/*
 * Binds each IntegralShopBean into an item_integral_shop_list row: name, point price with a "分"
 * suffix, exchanged count, a cover image requested at 166 by 166, and a sold-out marker driven by
 * stock. Rows come from the data handed to BaseQuickAdapter, which starts as null here. A tap on
 * the whole row forwards the row position, code 0 and the bean to the listener.
 */
package com.hikvision.carservice.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.IntegralShopBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.ImagePipelineConfigUtils
import java.util.ArrayList

class IntegralShopListAdapter(var list: ArrayList<IntegralShopBean>, var mIOnItemClick: IOnItemClick<IntegralShopBean>) :
    BaseQuickAdapter<IntegralShopBean, BaseViewHolder>(
        R.layout.item_integral_shop_list, null
    ) {

    override fun convert(holder: BaseViewHolder, bean: IntegralShopBean) {
        holder.setText(R.id.tvTitle, bean.name)
        holder.setText(R.id.tvPrice, bean.pointFee.toString() + "分")
        holder.setText(com.hikvision.park.wafangdian.R.id.numTv, "已兑:" + bean.counts)
        var ivCover = holder.getView<SimpleDraweeView>(com.hikvision.park.wafangdian.R.id.ivCover)
        ImagePipelineConfigUtils.setImgForWh(ivCover, bean.imgUrl, 166, 166)
        // Passes true to show when stock is zero or below, so exhausted items get the marker.
        holder.getView<View>(R.id.isExchangeFinish).show(bean.stock <= 0)
        holder.itemView.setOnClickListener {
            // layoutPosition is read at tap time, so it gives the row's current position rather
            // than its position at bind time.
            mIOnItemClick.onItemClick(holder.layoutPosition, 0, bean)
        }

    }
}
