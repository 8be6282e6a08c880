/*
 * Shows the list of monthly parking bag rules and lets the user open a purchase dialog or a list
 * of the parkings each rule applies to. The presenter drives it: loadData asks for the first page,
 * and each result arrives in showBagRules, which builds the adapter stack on the first call and
 * afterwards only refreshes it. The intent extras read in initData are reused as the argument
 * bundle for every ParkingListDialog. Reaching the load-more footer asks the presenter for the
 * next page, and showNoMore changes the footer text once paging has ended.
 */
package com.hikvision.park.bag.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BagRuleInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.common.compat.adapter.wrapper.EmptyWrapper;
import com.hikvision.park.common.compat.adapter.wrapper.LoadMoreWrapper;
import com.hikvision.park.common.dialog.ParkingListDialog;
import com.hikvision.park.databinding.ActivityBagRuleListBinding;
import com.hikvision.park.wafangdian.R;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 包月套餐列表
 */
public class BagRuleActivity extends BaseMvpActivity<BagRulePresenter> implements BagRuleView {

    /**
     * Captured in initData. showParkInfoDialog writes into this same bundle rather than a fresh
     * one, so each tap overwrites the keys set by the previous one instead of starting empty.
     */
    private Bundle mExtras;

    /**
     * Inflated in the first showBagRules call and null before it, so showNoMore can only work
     * after the first list has arrived.
     */
    private View mLoadMoreView;

    private ActivityBagRuleListBinding mBinding;

    @Override
    public BagRulePresenter createPresenter() {
        return new BagRulePresenter();
    }

    @Override
    public void showNoMore() {
        // The footer keeps this text; nothing shown here resets it to a loading state.
        TextView tv = mLoadMoreView.findViewById(R.id.load_more_tv);
        tv.setText(R.string.no_more);
    }

    private void showParkInfoDialog(BagRuleInfo bagRuleInfo) {
        // The parking list is cast to Serializable so it can go into the bundle. The dialog
        // receives both the parkings and the rule id.
        mExtras.putSerializable("park_info_list", (Serializable) bagRuleInfo.getParkInfos());
        mExtras.putLong("bag_rule_id", bagRuleInfo.getRuleId());
        ParkingListDialog dialog = new ParkingListDialog(BagRuleActivity.this, mExtras);
        dialog.showDialog();
    }

    @Override
    public void showBagRules(final List<BagRuleInfo> bagRuleInfoList) {
        // The adapter chain is built only once and captures this first bagRuleInfoList. Later
        // calls only notify a change, so new rows appear only if the presenter put them into that
        // same list object.
        if (mBinding.rvBagRule.getAdapter() == null) {
            mBinding.rvBagRule.setLayoutManager(new LinearLayoutManager(this));
            // Divider decoration sized from 10 dp, converted to pixels for the screen density.
            mBinding.rvBagRule.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL,
                    DensityUtils.dp2px(this.getResources(), 10), 0));
            CommonAdapter<BagRuleInfo> adapter = new CommonAdapter<BagRuleInfo>(
                    this, R.layout.rv_item_bag_rule_info, bagRuleInfoList) {
                @Override
                protected void convert(ViewHolder holder, final BagRuleInfo bagRuleInfo, int position) {
                    holder.setText(R.id.tv_bag_rule_type,
                            bagRuleInfo.isNewEnergy() ? R.string.new_energy : R.string.not_new_energy);
                    holder.setText(R.id.tv_bag_price, bagRuleInfo.getPriceText());
                    holder.setText(R.id.tv_bag_rule_name, bagRuleInfo.getRuleName());
                    TextView parkNameTv = holder.getView(R.id.tv_park_name);
                    // A null parking list hides the name row. A single parking shows its name, and
                    // more than one shows a clickable link to the full list.
                    if (bagRuleInfo.getParkInfos() != null) {
                        parkNameTv.setVisibility(View.VISIBLE);
                        if (bagRuleInfo.getParkInfos().size() > 1) {
                            parkNameTv.setText(R.string.suitable_parkings);
                            parkNameTv.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.btn_next_arrow_white, 0);
                            parkNameTv.setCompoundDrawablePadding(DensityUtils.dp2px(getResources(),
                                    5));
                            parkNameTv.setClickable(true);
                            // Opens SuitableParkingListActivity with this rule's parkings and
                            // busi_type 1, both of which that activity copies into its fragment's
                            // arguments.
                            parkNameTv.setOnClickListener(v -> {
                                Intent intent = new Intent(BagRuleActivity.this,
                                        SuitableParkingListActivity.class);
                                intent.putExtra("park_info_list",
                                        (Serializable) bagRuleInfo.getParkInfos());
                                intent.putExtra("busi_type", 1);
                                BagRuleActivity.this.startActivity(intent);
                            });
                        } else {
                            // Rows are recycled, so the arrow and the clickability set in the
                            // multi-parking branch are reset here.
                            parkNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            parkNameTv.setText(bagRuleInfo.getParkInfos().get(0).getParkingName());
                            parkNameTv.setClickable(false);
                        }
                    } else {
                        parkNameTv.setVisibility(View.GONE);
                    }

                    // The buy label and a tap anywhere on the row (below) open the same dialog for
                    // this rule.
                    holder.setOnClickListener(R.id.tv_buy_label, v -> showParkInfoDialog(bagRuleInfo));
                }
            };
            adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Looks the rule up by position in the list the adapter was built with.
                    showParkInfoDialog(bagRuleInfoList.get(position));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            // The base adapter is wrapped twice: first with an empty-state layout, then with a
            // load-more footer whose listener asks the presenter for the next page.
            EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
            emptyWrapper.setEmptyView(R.layout.empty_view_for_bag_month_card_list);
            LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper<>(emptyWrapper);
            // Inflated without a parent so the wrapper can attach it. It is kept in a field so
            // showNoMore can change its text later.
            mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null, false);
            loadMoreWrapper.setLoadMoreView(mLoadMoreView);
            loadMoreWrapper.setOnLoadMoreListener(() -> presenter.loadMoreBagRules());
            mBinding.rvBagRule.setAdapter(loadMoreWrapper);
        } else {
            mBinding.rvBagRule.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // Null when the activity was started without extras.
        mExtras = getIntent().getExtras();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBinding = ActivityBagRuleListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        setToolbarTitle(getString(R.string.parking_bag));
    }

    @Override
    protected boolean loadData() {
        // Starts at page 0. Later pages are requested by the load-more listener.
        presenter.requestBagRules(0);
        return true;
    }
}
