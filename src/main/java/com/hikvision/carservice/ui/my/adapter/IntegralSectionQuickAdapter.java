/*
 * Binds a sectioned points-detail list. Header rows show a group label; normal rows show one
 * IntegralDetailsBean.ListBean with its message, consumed points, time and remaining points. The
 * base adapter decides per MySection whether convertHeader or convert runs.
 */
package com.hikvision.carservice.ui.my.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hikvision.carservice.R;
import com.hikvision.carservice.ui.my.model.IntegralDetailsBean;
import com.hikvision.carservice.ui.my.model.MySection;

import java.util.List;

/**
 * 二级列表适配器
 */
public class IntegralSectionQuickAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
    /**
     * The header layout goes to the base constructor, and the row layout is registered separately
     * through setNormalLayout.
     */
    public IntegralSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);

    }

    @Override
    protected void convertHeader(BaseViewHolder helper, MySection item) {

        // A header whose object is not a String leaves timeType untouched.
        if (item.getObject() instanceof String) {
            helper.setText(R.id.timeType, (String)item.getObject());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {

        // Non-header sections must carry a ListBean or this cast throws ClassCastException.
        IntegralDetailsBean.ListBean itemDs = (IntegralDetailsBean.ListBean) item.getObject();
        helper.setText(com.hikversion.baselib.R.id.tv_title, itemDs.getMessage());
        helper.setText(R.id.tv_money, itemDs.getConsumePoint());
        helper.setText(R.id.tv_time, itemDs.getTime());
        // Concatenating with an empty string turns the remaining points into text, whatever their
        // type.
        helper.setText(R.id.tv_balance, itemDs.getLeavePoint()+"");
    }


}
