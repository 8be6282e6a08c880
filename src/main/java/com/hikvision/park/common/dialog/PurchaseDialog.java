package com.hikvision.park.common.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cloud.api.DeductionContract;
import com.cloud.api.exception.ApiException;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.AppUtils;
import com.hikvision.park.common.payment.model.PurchaseInfo;
import com.hikvision.park.wafangdian.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付确认：显示应付金额，确认后按选定的方式（1 余额、2 微信、3 支付宝）支付。
 * 微信、支付宝要先装有它们的 app，没有时支付失败
 */
public class PurchaseDialog {

    private final Activity activity;
    private final PurchaseInfo purchaseInfo;
    private final int payMethod;
    private final PurchaseDialogCallback callback;

    private PurchaseDialog(PurchaseDialogBuilder builder) {
        activity = builder.activity;
        purchaseInfo = builder.purchaseInfo;
        payMethod = builder.payMethod;
        callback = builder.callback;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.purchase_amount_format, AmountUtils.fen2yuan(purchaseInfo.cost)))
                .setNegativeButton(R.string.park_cancel, null)
                .setPositiveButton(R.string.confirm_pay, (dialog, which) -> pay())
                .show();
    }

    private void pay() {
        String app = null;
        if (payMethod == 2 && !WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled()) {
            app = activity.getString(R.string.wxchat);
        } else if (payMethod == 3 && !AppUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            app = activity.getString(R.string.alipay);
        }
        if (app != null) {
            callback.onPurchaseFailed(-1, activity.getString(R.string.app_not_installed_format, app));
            return;
        }
        DeductionContract.create(activity).payParkOrder(purchaseInfo.orderId, payMethod).subscribe(
                o -> callback.onPurchaseSucceeded(purchaseInfo.orderId),
                e -> callback.onPurchaseFailed(e instanceof ApiException ? ((ApiException) e).getErrorCode() : -1,
                        e instanceof ApiException ? ((ApiException) e).getErrorMessage()
                                : activity.getString(R.string.server_or_network_error)));
    }

    public interface PurchaseDialogCallback {

        void onPurchaseSucceeded(String uniqueId);

        void onPurchaseFailed(int errorCode, String errorMsg);
    }

    public static class PurchaseDialogBuilder {

        private final Activity activity;
        private PurchaseInfo purchaseInfo;
        private int payMethod;
        private PurchaseDialogCallback callback;

        public PurchaseDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PurchaseDialogBuilder setPurchaseInfo(PurchaseInfo purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
            return this;
        }

        public PurchaseDialogBuilder setPayMethod(int payMethod) {
            this.payMethod = payMethod;
            return this;
        }

        public PurchaseDialogBuilder setCallback(PurchaseDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public PurchaseDialog build() {
            return new PurchaseDialog(this);
        }
    }
}
