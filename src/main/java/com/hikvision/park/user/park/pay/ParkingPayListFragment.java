/*
 * Shows the user's parking bills grouped by park state, lets arrears rows be checked one by one or
 * all at once, and starts payment of the checked ones. Check state lives in each item's modifier
 * flag and changes only through presenter calls, such as toggleItemChecked and checkAllArrears.
 * The presenter pushes results back through showBillList, showPaymentSummary, onItemChanged and
 * notifyDataChanged. Paying runs through showPayMethodDialog and payByMethod. On success, their
 * PurchaseCallback later opens the order check screen and sets needsRefresh, so onResume asks the
 * presenter for a fresh list.
 */
package com.hikvision.park.user.park.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.compat.adapter.CommonAdapter;
import com.hikvision.park.common.compat.adapter.base.ViewHolder;
import com.hikvision.park.common.compat.adapter.wrapper.EmptyWrapper;
import com.hikvision.park.common.dialog.ChoosePayMethodDialog;
import com.hikvision.park.common.dialog.PurchaseDialog;
import com.hikvision.park.common.payment.model.PayMethodInfo;
import com.hikvision.park.common.payment.model.PurchaseInfo;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.wafangdian.R;

import java.io.Serializable;
import java.util.List;

/**
 * 停车缴费账单列表
 */
public class ParkingPayListFragment extends BaseMvpFragment<ParkingPayListPresenter>
        implements ParkingPayListView {

    /**
     * Bound views are assigned by ButterKnife.bind in onCreateView and set back to null by unbind
     * in onDestroyView, so they exist only while the view does.
     */
    @BindView(R.id.bill_list_recycler_view)
    RecyclerView mBillListRecyclerView;
    @BindView(R.id.tv_coupon_desc)
    TextView mTvCouponDesc;
    @BindView(R.id.bill_count_tv)
    TextView mBillCountTv;
    @BindView(R.id.pay_amount_tv)
    TextView mPayAmountTv;
    @BindView(R.id.bottom_pay_layout)
    LinearLayout mBottomPayLayout;
    @BindView(R.id.batch_pay_btn)
    Button mBatchPayBtn;

    /** 空布局 */
    private View emptyView;
    Unbinder unbinder;
    /** 从订单确认页返回时是否需要刷新账单 */
    boolean needsRefresh = false;

    /**
     * Binds from the whole list rather than one item because a group title shows at position 0 or
     * wherever parkState differs from the previous row. For states [1, 2, 2], titles show at
     * positions 0 and 1 and are hidden at 2, so one title per group needs the list ordered by
     * state. State 1 rows hide the checkbox and duration; any other state gets a checkbox and the
     * arrears title text.
     */
    private void bindRecordItem(ViewHolder holder, List<ModifierData<ParkRecordInfo, Boolean>> list, int position) {
        ParkRecordInfo recordInfo = list.get(position).getData();
        int parkState = recordInfo.getParkState();
        //每组第一条显示分组标题
        if (position == 0 || list.get(position-1).getData().getParkState() != parkState){
            holder.setText(R.id.title_tv, getString(parkState == 1 ?
                            R.string.parking_unfinished : R.string.pay_parking_arrears));

            holder.setVisible(R.id.title_tv, true);
            TextView titleTextView = (TextView) holder.getView(R.id.title_tv);
            //欠费分组标题可全选
            if (parkState == 2){
                // The all-checked result is computed at bind time and captured by the listener, so
                // a click asks the presenter to set every arrears item to the opposite of what
                // this title last showed.
                boolean isAllArrearsChecked = isAllArrearsChecked(list);
                titleTextView.setCompoundDrawablesWithIntrinsicBounds((isAllArrearsChecked ? R.drawable
                      .chk_selected_for_batch_pay : R.drawable.chk_unselected_for_batch_pay), 0, 0,
                      0);
                titleTextView.setClickable(true);
                titleTextView.setOnClickListener(v -> presenter.checkAllArrears(!isAllArrearsChecked));
            } else {
                // Title views are recycled between groups, so the select-all drawable and
                // clickability set for an arrears title must be cleared here.
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleTextView.setClickable(false);
            }
        } else {
            holder.setVisible(R.id.title_tv, false);
        }

        //设置 出场之前 就不显示 复选框
        if (parkState == 1){
            holder.setVisible(R.id.item_check_layout, false);
        } else {
            holder.setVisible(R.id.item_check_layout, true);
            // The check area toggles through the presenter by adapter position, and the checkbox
            // only mirrors the item's modifier flag.
            holder.setOnClickListener(R.id.item_check_layout, v -> presenter.toggleItemChecked(position));
            holder.setChecked(R.id.item_chk, list.get(position).getMod());
        }

        if (parkState == 1){
            holder.setVisible(R.id.park_total_time_tv, false);
        } else {
            holder.setVisible(R.id.park_total_time_tv, true);
            holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, recordInfo.getParkPeriodTime()));
        }
        holder.setText(R.id.park_in_time_tv, recordInfo.getParkStartTime());
        holder.setText(R.id.plate_num_tv, recordInfo.getPlateNo());
        holder.setText(R.id.park_name_tv, recordInfo.getParkingName());
        if (parkState == 2) {
            // A missing remaining amount gives an empty amount string, so the row still shows the
            // styled arrears prefix on its own.
            Integer shouldPayAmountLeft = recordInfo.getShouldPayLeft();
            String amountStr = shouldPayAmountLeft == null ? "" :
                    getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(shouldPayAmountLeft));
            SpannableString arrearageStr = buildArrearsText(amountStr);
            ((TextView) holder.getView(R.id.fee_tv)).setText(arrearageStr);
            holder.setVisible(R.id.fee_tv, true);
            holder.setText(R.id.park_state_tv, getString(R.string.parking_arrears));
        } else {
            holder.setVisible(R.id.fee_tv, false);
            holder.setText(R.id.park_state_tv, getString(R.string.ing));
        }
    }

    /**
     * 获取欠费文本，前缀字体大小12sp，使用表单标题颜色
     */
    private SpannableString buildArrearsText(String amountStr) {
        // Formatting the same resource with an empty string gives the text without the amount, and
        // its length is where both spans end. That range equals the prefix only when the
        // placeholder is at the end of the format.
        String arrearageStr = getString(R.string.arrearage_format, amountStr);
        String arrearage = getString(R.string.arrearage_format, "");
        SpannableString spannableStr = new SpannableString(arrearageStr);
        spannableStr.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.form_title_text_color)),
                0, arrearage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new AbsoluteSizeSpan(12, true),
                0, arrearage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * 获取 账单数量 文本
     */
    private SpannableString buildBillCountText(int billCount) {
        String billCountStr = getString(R.string.bill_count_format, billCount);
        SpannableString spannedString = new SpannableString(billCountStr);
        // Colouring starts at the first occurrence of the count's digits and runs to the end; for
        // a count of 3, it starts at the first '3' in the formatted text.
        int startPos = billCountStr.indexOf(String.valueOf(billCount));
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)),
                startPos, spannedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedString;
    }

    /**
     * 获取 批量缴费金额 文本
     */
    private SpannableString buildBatchAmountText(int amount) {
        String amountStr = AmountUtils.fen2yuan(amount);
        String text = getString(R.string.batch_pay_amount_format, amountStr);
        SpannableString spannedString = new SpannableString(text);
        // Colouring starts at the first rmb_sign string in the text, so the amount after it is
        // coloured too.
        int startPos = text.indexOf(getString(R.string.rmb_sign));
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)),
                startPos, spannedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedString;
    }

    /**
     * Extras go in a nested Bundle under "bundle", and is_batch_pay is always true here.
     * OpenOrderCheckTask calls this with the cost that PurchaseCallback captured.
     */
    final void openBillOrderCheck(String orderId, int amount) {
        Intent intent = new Intent(getActivity(), BillOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderId);
        bundle.putInt("pay_amount", amount);
        bundle.putBoolean("is_batch_pay", true);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 欠费账单是否全部选中
     * @param list 账单列表
     */
    private boolean isAllArrearsChecked(List<ModifierData<ParkRecordInfo, Boolean>> list) {
        // Only rows with state 2 are inspected, and the result starts true, so an empty list or
        // one with no arrears counts as all checked. The loop stops at the first unchecked arrears
        // row.
        boolean isAllArrearsChecked = true;
        for(ModifierData<ParkRecordInfo, Boolean> d :list){
            if (d.getData().getParkState() == 2){
                if (!d.getMod()){
                    isAllArrearsChecked = false;
                    break;
                }
            }
        }
        return isAllArrearsChecked;
    }

    /**
     * Without a cached vehicle, the empty state offers a button that opens plate binding;
     * otherwise it shows the no-record tip and hides the button. It needs emptyView to be inflated
     * already.
     */
    private void updateEmptyView() {
        TextView emptyTipsTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
        Button btn = (Button) emptyView.findViewById(R.id.btn);
        if (userCache.getVehicle() == null) {
            emptyTipsTv.setText(R.string.check_bill_only_after_adding_vehicle);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.add_vehicle);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlateBindingActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            emptyTipsTv.setText(R.string.no_park_record);
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBillList(
        List<ModifierData<ParkRecordInfo, Boolean>> list) {
        // A new adapter is built on each call, and convert ignores its item argument to bind from
        // the captured list by position, so neighbouring rows can be compared.
        CommonAdapter<ModifierData<ParkRecordInfo, Boolean>> adapter =
                new CommonAdapter<ModifierData<ParkRecordInfo, Boolean>>(getActivity(),
                        R.layout.park_record_list_item_with_check_layout, list) {
                    @Override
                    protected void convert(ViewHolder holder,
                        ModifierData<ParkRecordInfo, Boolean> o, int position) {
                        bindRecordItem(holder, list, position);
                    }
                };
        // A click logs an event named by park state, 1 versus any other, then opens the record
        // detail. Long clicks return false and so are not consumed.
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override public void onItemClick(View view,
                        RecyclerView.ViewHolder viewHolder, int position) {
                        ParkRecordInfo recordInfo = list.get(position).getData();
                        int parkState = recordInfo.getParkState();
                        //停车缴费列表入口
                        EventTracker.trackEvent(getActivity(),
                                (parkState == 1 ? "bill_details_parking" : "bill_details_parked"),
                                "\u505c\u8f66\u7f34\u8d39\uf99c\u8868\u5165\u53e3");

                        openParkRecordDetail(recordInfo);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        return false;
                    }
                });

        EmptyWrapper<ModifierData<ParkRecordInfo, Boolean>> emptyWrapper =
                new EmptyWrapper<>(adapter);

        // The empty view is inflated against the RecyclerView without attaching it. The
        // RecyclerView gets the wrapper rather than the plain adapter, so getAdapter in
        // notifyDataChanged and onItemChanged reaches the wrapper.
        emptyView =
                LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_with_button,
                        mBillListRecyclerView, false);
        updateEmptyView();
        emptyWrapper.setEmptyView(emptyView);
        mBillListRecyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Asks for the bill list once the view is created, and returns false.
     */
    @Override public boolean initData() {
        presenter.refreshBillList();
        return false;
    }

    @Override public ParkingPayListPresenter createPresenter() {
        return new ParkingPayListPresenter();
    }

    @Override
    public void hideBottomPayLayout() {
            mBottomPayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentSummary(int total, int paidAmount,
        boolean hasUnusedCoupon) {
        // Only exactly one bill allows coupons: the label then depends on hasUnusedCoupon and the
        // button reads as a single payment. Any other count, zero included, shows the batch note
        // and batch label.
        if (total == 1) {
            mTvCouponDesc.setText(getString(hasUnusedCoupon ? R.string.go_use_coupon :
                        R.string.not_usable_coupon));
        } else { //批量缴费不能使用优惠
            mTvCouponDesc.setText(R.string.batch_pay_not_support_use_coupon);
        }
        mBillCountTv.setText(buildBillCountText(total));
        mPayAmountTv.setText(buildBatchAmountText(paidAmount));
        mBottomPayLayout.setVisibility(View.VISIBLE);
        mBatchPayBtn.setText(total == 1 ? R.string.payment : R.string.batch_pay);
    }

    /**
     * The callback keeps cost, not feeAmount, as its amount, and that amount later becomes
     * pay_amount on the order check screen.
     */
    public void payByMethod(List<String> methodList, int cost, int feeAmount,
        String orderId, int payMethod) {
        PurchaseDialog.PurchaseDialogBuilder builder = new PurchaseDialog.PurchaseDialogBuilder(getActivity());
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.methodList = methodList;
        purchaseInfo.cost = cost;
        purchaseInfo.feeAmount = feeAmount;
        purchaseInfo.orderId = orderId;
        builder.setPurchaseInfo(purchaseInfo);
        builder.setPayMethod(payMethod);
        builder.setCallback(new PurchaseCallback(this, cost, payMethod));
        builder.build().showDialog();
    }

    @Override
    public void showPayMethodDialog(List<String> methodList, int cost, int feeAmount, String orderId, PayMethodInfo payMethodInfo) {
        ChoosePayMethodDialog chooseMethodDialog = new ChoosePayMethodDialog();
        chooseMethodDialog
                .setOnPayMethodSelectedListener(new ChoosePayMethodDialog.OnPayMethodSelectedListener() {
                        @Override
                        public void onPayMethodSelected(int payMethod) {
                            payByMethod(methodList, cost, feeAmount, orderId, payMethod);
                        }
                    });
        Bundle bundle = new Bundle();
        bundle.putInt("cost", cost);
        // The supported-method list is cast to Serializable so it can be put in the Bundle.
        bundle.putSerializable("support_methods",
                (Serializable) payMethodInfo.getSupportMethods());
        bundle.putBoolean("show_confirm_btn", true);
        bundle.putInt("balance", payMethodInfo.getBalance());
        chooseMethodDialog.setArguments(bundle);
        chooseMethodDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void openParkRecordDetail(ParkRecordInfo recordInfo) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        // Keys go in a nested Bundle under "bundle", the same layout openBillOrderCheck uses.
        bundle.putString("unique_id", recordInfo.getUniqueId());
        bundle.putLong("park_id", recordInfo.getParkId());
        bundle.putLong("record_id", recordInfo.getRecordId());
        intent.putExtra("bundle", bundle);
        requireActivity().startActivity(intent);
    }

    @Override public void showCheckBillsToast() {
        ToastUtils.showShortToast(getActivity(), R.string.check_the_batch_pay_bills, false);
    }

    @Override public void notifyDataChanged() {
        // Rebinds every row, titles included, and clears needsRefresh so onResume stops refetching
        // until another successful purchase sets it.
        mBillListRecyclerView.getAdapter().notifyDataSetChanged();
        needsRefresh = false;
    }

    @OnClick(R.id.batch_pay_btn)
    public void onBatchPayBtnClicked() {
        presenter.batchPay();
    }

    @OnClick(R.id.tv_coupon_desc)
    public void onCouponDescTvClicked() {
        // Acts only while the label shows the go-use-coupon text, which showPaymentSummary sets
        // just for a single bill with an unused coupon.
        if (mTvCouponDesc.getText().equals(getString(R.string.go_use_coupon))) {
            presenter.goUseCoupon();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parking_pay_list, container, false);
        // Binding must come before the RecyclerView is configured, because the field is null until
        // ButterKnife assigns it. The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        mBillListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBillListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 0, 0));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.pay_parking_fee));
        // emptyView exists only after the first showBillList. Refreshing it here updates the empty
        // text when the user comes back after adding a vehicle.
        if (emptyView != null) {
            updateEmptyView();
        }
        // OpenOrderCheckTask sets this after a successful purchase, so returning from the order
        // check screen reloads the bills.
        if (needsRefresh) {
            presenter.refreshBillList();
        }
    }

    @Override
    public void onItemChanged(int position) {
        mBillListRecyclerView.getAdapter().notifyItemChanged(position);
    }
}
