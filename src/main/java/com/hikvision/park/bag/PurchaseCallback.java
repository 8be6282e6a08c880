/*
 * Handles the purchase dialog's result for BagOrderCreateFragment. Each outcome is tracked through
 * EventTracker with the purchase mode, business type and pay mode. Success posts
 * OpenCheckOrderTask after 200 ms; failure shows the returned message as a toast.
 */
package com.hikvision.park.bag;

import android.os.Handler;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.dialog.PurchaseDialog;

import java.util.List;

class PurchaseCallback implements PurchaseDialog.PurchaseDialogCallback {

    final BagOrderCreateFragment fragment;
    /**
     * Raw list; OpenCheckOrderTask passes it to getPlateNos, which expects PlateInfo items.
     */
    final List plates;
    final String berthNo;
    final String startTime;
    /**
     * The end time given to showPurchaseDialog. It is sent under the key "end_name".
     */
    final String endTime;
    final int purchaseMode;
    final int busiType;
    final int payMode;

    PurchaseCallback(BagOrderCreateFragment fragment, List plates, String berthNo, String startTime, String endTime, int purchaseMode, int busiType, int payMode) {
        this.fragment = fragment;
        this.plates = plates;
        this.berthNo = berthNo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.purchaseMode = purchaseMode;
        this.busiType = busiType;
        this.payMode = payMode;
    }

    @Override
    public void onPurchaseSuccess(String orderNo) {
        recordPurchase(true);
        // A Handler made with no arguments uses the calling thread's looper, so this has to run on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new OpenCheckOrderTask(this, orderNo), 200);
    }

    @Override
    public void onPurchaseFailed(int code, String message) {
        recordPurchase(false);
        ToastUtils.showShortToast(fragment.mActivity, message, false);
    }

    // 上报办理包月的结果
    private void recordPurchase(boolean success) {
        EventTracker.trackEvent(fragment.getActivity(), "purchase_bag",
                "办理包月", "包月", purchaseMode, busiType, payMode, success);
    }

}
