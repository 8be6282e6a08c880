/*
 * Confirms a payment and then runs it: showDialog shows either the amount due or a bag-purchase
 * prompt, and the confirm button calls pay. pay first stops if WeChat (2) or Alipay (3) is chosen
 * but that app is not installed, then calls buyBag with the params or payParkOrder with the order
 * id and method. Every failure goes to onPurchaseFailed, and success goes to onPurchaseSuccess for
 * bag orders or onPurchaseSucceeded for parking orders. Instances are made only through
 * PurchaseDialogBuilder.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cloud.api.ApiClient;
import com.cloud.api.exception.ApiException;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.AppUtils;
import com.hikvision.park.common.payment.model.PurchaseInfo;
import com.hikvision.park.common.purchase.model.PurchaseParams;
import com.hikvision.park.wafangdian.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付确认：显示应付金额，确认后按选定的方式（1 余额、2 微信、3 支付宝）支付；
 * 给了 PurchaseParams 的是办理包月，按其中的支付方式下单支付。
 * 微信、支付宝要先装有它们的 app，没有时支付失败
 */
public class PurchaseDialog {

    private final Activity activity;
    /**
     * Read only on the parking-order path (amount text and orderId), so it may stay unset when
     * params is given.
     */
    private final PurchaseInfo purchaseInfo;
    private final int payMethod;
    private final PurchaseDialogCallback callback;
    private final PurchaseParams params;

    private PurchaseDialog(PurchaseDialogBuilder builder) {
        activity = builder.activity;
        purchaseInfo = builder.purchaseInfo;
        params = builder.params;
        // When params is present its payMode wins over the builder's value, e.g. setPayMethod(1)
        // with params.payMode 2 pays by WeChat.
        payMethod = params == null ? builder.payMethod : params.payMode;
        callback = builder.callback;
    }

    public void show() {
        showDialog();
    }

    public void showDialog() {
        // The amount text is built only when params is null; cost is in fen and fen2yuan turns it
        // into yuan for the format string.
        new AlertDialog.Builder(activity)
                .setMessage(params != null ? activity.getString(R.string.confirm_buy_bag)
                        : activity.getString(R.string.purchase_amount_format, AmountUtils.fen2yuan(purchaseInfo.cost)))
                .setNegativeButton(R.string.park_cancel, null)
                .setPositiveButton(R.string.confirm_pay, (dialog, which) -> pay())
                .show();
    }

    private void pay() {
        String app = null;
        // The WeChat API object is created with no app id just to ask whether the app is
        // installed.
        if (payMethod == 2 && !WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled()) {
            app = activity.getString(R.string.wxchat);
        } else if (payMethod == 3 && !AppUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            app = activity.getString(R.string.alipay);
        }
        // A missing app is reported with code -1, and no request is sent.
        if (app != null) {
            callback.onPurchaseFailed(-1, activity.getString(R.string.app_not_installed_format, app));
            return;
        }
        if (params != null) {
            // The value emitted by buyBag is passed straight to onPurchaseSuccess as the order
            // number.
            ApiClient.create(activity).buyBag(params).subscribe(callback::onPurchaseSuccess, this::fail);
            return;
        }
        // Parking-order success returns the purchaseInfo order id, not anything read from the
        // response.
        ApiClient.create(activity).payParkOrder(purchaseInfo.orderId, payMethod).subscribe(
                o -> callback.onPurchaseSucceeded(purchaseInfo.orderId), this::fail);
    }

    private void fail(Throwable e) {
        // An ApiException keeps the server's code and message; any other throwable, such as a
        // network failure, becomes code -1 with the generic server-or-network text.
        callback.onPurchaseFailed(e instanceof ApiException ? ((ApiException) e).getErrorCode() : -1,
                e instanceof ApiException ? ((ApiException) e).getErrorMessage()
                        : activity.getString(R.string.server_or_network_error));
    }

    /**
     * 缴费成功回调 onPurchaseSucceeded，办理包月成功回调 onPurchaseSuccess（订单号）
     */
    public interface PurchaseDialogCallback {

        /**
         * Both success hooks default to doing nothing, so a caller implements only the one for its
         * flow; onPurchaseFailed must always be implemented.
         */
        default void onPurchaseSucceeded(String uniqueId) {
        }

        default void onPurchaseSuccess(String orderNo) {
        }

        void onPurchaseFailed(int errorCode, String errorMsg);
    }

    /**
     * Collects settings for PurchaseDialog; activity is fixed at construction, and the other
     * fields stay null or 0 unless set.
     */
    public static class PurchaseDialogBuilder {

        private final Activity activity;
        private PurchaseInfo purchaseInfo;
        private int payMethod;
        private PurchaseDialogCallback callback;
        private PurchaseParams params;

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

        public PurchaseDialogBuilder setParams(PurchaseParams params) {
            this.params = params;
            return this;
        }

        /**
         * 新办还是续费：服务端由订单本身区分（续费带月卡编号），这里不必传
         */
        public PurchaseDialogBuilder setPurchaseMode(int purchaseMode) {
            return this;
        }

        public PurchaseDialogBuilder setCallback(PurchaseDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Nothing is checked here; callback must be set, because pay calls it on every path.
         */
        public PurchaseDialog build() {
            return new PurchaseDialog(this);
        }
    }
}
