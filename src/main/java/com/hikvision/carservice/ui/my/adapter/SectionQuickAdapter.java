/*
 * Binds a sectioned account-detail list. Header rows show a group label; normal rows show one
 * AccountDetailsBean.ListBean with its type name, amount, time and balance. As with the points
 * adapter, the base adapter picks convertHeader or convert for each MySection.
 */
package com.hikvision.carservice.ui.my.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hikvision.carservice.R;
import com.hikvision.carservice.ui.my.model.AccountDetailsBean;
import com.hikvision.carservice.ui.my.model.MySection;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 二级列表适配器
 */
public class SectionQuickAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
    public SectionQuickAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);

    }

    @Override
    protected void convertHeader(BaseViewHolder helper, MySection item) {

        if (item.getObject() instanceof String) {
            helper.setText(R.id.timeType, (String)item.getObject());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {

        // Non-header sections must carry an AccountDetailsBean.ListBean or the cast fails.
        AccountDetailsBean.ListBean itemDs = (AccountDetailsBean.ListBean) item.getObject();
        helper.setText(com.hikversion.baselib.R.id.tv_title, itemDs.getTypeName());
        // The amount is printed as returned, followed by 元, with no scaling.
        helper.setText(R.id.tv_money, itemDs.getMoney()+"元");
        helper.setText(R.id.tv_time, itemDs.getTime());
        // The balance is divided by 100 and formatted with two decimals, so 12345 shows as
        // 余额：123.45元. The float cast keeps the division from truncating.
        helper.setText(R.id.tv_balance, "余额："+new DecimalFormat("0.00").format((float)itemDs.getBalance()/100)+"元");
    }


}
