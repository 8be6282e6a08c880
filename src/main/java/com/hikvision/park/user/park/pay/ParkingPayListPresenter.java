/*
 * Keeps the parking bill list and its check marks. refreshBillList wraps each bill in
 * ModifierData, whose flag is the checked state, and checks arrears (parkState 2) by default. The
 * check and toggle calls change the flags, and every change recomputes the count and total of
 * checked arrears for the bottom bar. batchPay creates one pay order for the checked arrears and
 * asks the view to offer pay methods. The same list is handed to the view once, and later changes
 * are only announced through notifyDataChanged.
 */
package com.hikvision.park.user.park.pay;

import android.content.Intent;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.ParkRecordInfo;
import com.google.gson.Gson;
import com.hikvision.carservice.ui.home.PartPayActivity;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.payment.model.PayMethodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车缴费账单：停车中和欠费的记录，欠费的可勾选后一起缴费（默认全选）
 */
public class ParkingPayListPresenter extends BasePresenter<ParkingPayListView> {

    /** 页面的列表一直用这一个对象 */
    private final List<ModifierData<ParkRecordInfo, Boolean>> bills = new ArrayList<>();
    /**
     * Whether showBillList has been called yet; later loads only call notifyDataChanged.
     */
    private boolean shown;

    public void refreshBillList() {
        ApiClient.create(getContext()).getParkBills().subscribe(list -> {
            // Cleared and refilled in place, so the list the view already holds sees the new data.
            bills.clear();
            for (ParkRecordInfo info : list) {
                // Only parkState 2 starts checked; other records start unchecked and are never
                // counted.
                bills.add(new ModifierData<>(info, info.getParkState() == 2));
            }
            // The list is updated before this check, so it holds fresh data even if the view has
            // detached.
            if (!isViewAttached()) {
                return;
            }
            if (shown) {
                getView().notifyDataChanged();
            } else {
                shown = true;
                getView().showBillList(bills);
            }
            updateSummary();
        }, this::showError);
    }

    public void checkAllArrears(boolean checked) {
        for (ModifierData<ParkRecordInfo, Boolean> bill : bills) {
            // Only arrears rows change; other rows keep their flag.
            if (bill.getData().getParkState() == 2) {
                bill.setMod(checked);
            }
        }
        getView().notifyDataChanged();
        updateSummary();
    }

    public void toggleItemChecked(int position) {
        ModifierData<ParkRecordInfo, Boolean> bill = bills.get(position);
        // Any row can be toggled, but checkedBills ignores non-arrears rows; position must be a
        // valid index into bills.
        bill.setMod(!bill.getMod());
        // 分组标题的全选状态也要跟着变
        getView().notifyDataChanged();
        updateSummary();
    }

    private List<ParkRecordInfo> checkedBills() {
        List<ParkRecordInfo> list = new ArrayList<>();
        for (ModifierData<ParkRecordInfo, Boolean> bill : bills) {
            // Both conditions are needed, so a flag set on a non-arrears row never counts.
            if (bill.getData().getParkState() == 2 && bill.getMod()) {
                list.add(bill.getData());
            }
        }
        return list;
    }

    private void updateSummary() {
        List<ParkRecordInfo> checked = checkedBills();
        if (checked.isEmpty()) {
            // With nothing checked the bar is hidden rather than showing zero.
            getView().hideBottomPayLayout();
            return;
        }
        int amount = 0;
        for (ParkRecordInfo info : checked) {
            // Sums the amount still owed, e.g. two checked bills with 300 and 500 fen left give
            // count 2 and 800 fen.
            amount += info.getShouldPayLeft();
        }
        getView().showPaymentSummary(checked.size(), amount, false);
    }

    /**
     * 为勾选的欠费建支付单，再选支付方式
     */
    public void batchPay() {
        List<ParkRecordInfo> checked = checkedBills();
        if (checked.isEmpty()) {
            // With nothing checked, no order is created and the view shows a toast asking the user
            // to check bills.
            getView().showCheckBillsToast();
            return;
        }
        List<String> uniqueIds = new ArrayList<>();
        for (ParkRecordInfo info : checked) {
            uniqueIds.add(info.getUniqueId());
        }
        ApiClient.create(getContext()).createParkPayOrder(uniqueIds).subscribe(o -> {
            if (isViewAttached()) {
                // The same reply is read twice: Gson fills PayMethodInfo, while cost, feeAmount
                // and orderId are read directly from the JSON.
                PayMethodInfo payMethodInfo = new Gson().fromJson(o, PayMethodInfo.class);
                getView().showPayMethodDialog(payMethodInfo.getSupportMethods(), o.get("cost").getAsInt(),
                        o.get("feeAmount").getAsInt(), o.get("orderId").getAsString(), payMethodInfo);
            }
        }, this::showError);
    }

    /**
     * 单笔账单用优惠券：到本程序的单笔缴费页
     */
    public void goUseCoupon() {
        // Uses the first checked bill; with none checked, get(0) throws, so at least one must be
        // checked before this is called.
        ParkRecordInfo info = checkedBills().get(0);
        Intent intent = new Intent(getContext(), PartPayActivity.class);
        intent.putExtra("in_unid", info.getUniqueId());
        // The park id is converted to a String extra for PartPayActivity.
        intent.putExtra("park_id", String.valueOf(info.getParkId()));
        getContext().startActivity(intent);
    }
}
