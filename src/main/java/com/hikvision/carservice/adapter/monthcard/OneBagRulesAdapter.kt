/*
 * Binds each parking rule into item_onebag_rules, showing a plate-category label, the rule name
 * and its ready-made price text.
 */
package com.hikvision.carservice.adapter.monthcard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem

/**
 * 月卡车场的规则
 */
class OneBagRulesAdapter : BaseQuickAdapter<OneBagRuleBeanItem, BaseViewHolder>(R.layout.item_onebag_rules) {

    override fun convert(holder: BaseViewHolder, item: OneBagRuleBeanItem) {
        // newEnergy equal to 1 shows 新能源; any other value, including 0, shows 非新能源.
        holder.setText(R.id.tvPlateType, if (item.newEnergy == 1) "新能源" else "非新能源")
        holder.setText(R.id.tvRuleName,item.ruleName)
        holder.setText(R.id.tv_price, item.priceText)
    }
}
