/*
 * Receives the purchase dialog's result for a bill payment and reports it as a purchase event with
 * the method and amount given at construction. A failure shows the error message as a toast. A
 * success posts an OpenOrderCheckTask, which reads this callback's fragment and amount, to run 200
 * ms later on a Handler bound to the current thread's looper.
 */
package com.hikvision.park.user.park.pay;

import android.os.Handler;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.dialog.PurchaseDialog;

class PurchaseCallback implements PurchaseDialog.PurchaseDialogCallback {

    final ParkingPayListFragment fragment;
    final int amount;
    final int payMethod;

    PurchaseCallback(ParkingPayListFragment fragment, int amount, int payMethod) {
        this.fragment = fragment;
        this.amount = amount;
        this.payMethod = payMethod;
    }

    private void reportPurchaseResult(boolean success) {
        EventTracker.trackPurchase(fragment.getActivity(),
                "purchase_bill", "账单缴费", "账单批量缴费",payMethod, amount,
                null, success);
    }

    @Override
    public void onPurchaseFailed(int errorCode, String errorMsg) {
        reportPurchaseResult(false);
        ToastUtils.showShortToast(fragment.context, errorMsg, false);
    }

    @Override
    public void onPurchaseSucceeded(String uniqueId) {
        reportPurchaseResult(true);
        Handler handler = new Handler();
        /*延迟打开订单确认页*/
        handler.postDelayed(new OpenOrderCheckTask(this, uniqueId), 200);
    }
}
