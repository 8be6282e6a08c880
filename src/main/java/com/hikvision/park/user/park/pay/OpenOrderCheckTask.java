/*
 * Runs after a successful payment to open the order check screen with the callback's amount and
 * mark the fragment's bill list for refresh on resume.
 */
package com.hikvision.park.user.park.pay;

class OpenOrderCheckTask implements Runnable {

    final PurchaseCallback purchaseCallback;
    final String orderId;

    OpenOrderCheckTask(PurchaseCallback purchaseCallback, String orderId) {
        this.purchaseCallback = purchaseCallback;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        purchaseCallback.fragment.openBillOrderCheck(orderId, purchaseCallback.amount);
        purchaseCallback.fragment.needsRefresh = true;
    }
}
