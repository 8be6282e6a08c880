/*
 * View contract for the parking-fee bill list: the presenter pushes bill rows, each paired with a
 * Boolean, then payment totals and the pay-method dialog data, and asks for detail navigation, a
 * toast and list refreshes.
 */
package com.hikvision.park.user.park.pay;

import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.payment.model.PayMethodInfo;

import java.util.List;

/**
 * 停车缴费账单列表
 */
public interface ParkingPayListView {

    void showBillList(List<ModifierData<ParkRecordInfo, Boolean>> list);

    void hideBottomPayLayout();

    void showPaymentSummary(int total, int paidAmount, boolean hasUnusedCoupon);

    void showPayMethodDialog(List<String> methodList, int cost, int feeAmount, String orderId,
                             PayMethodInfo payMethodInfo);

    void openParkRecordDetail(ParkRecordInfo recordInfo);

    void showCheckBillsToast();

    void notifyDataChanged();

    /**
     * Refreshes a single row rather than the whole list.
     */
    void onItemChanged(int position);
}
