/*
 * A mutable holder for one payment; PurchaseDialog reads cost for the shown amount and orderId for
 * payParkOrder.
 */
package com.hikvision.park.common.payment.model;

import java.util.List;

/**
 * 一次支付：可用的支付方式、应付和费用（分）、支付单号
 */
public class PurchaseInfo {

    public List<String> methodList;
    public int cost;
    public int feeAmount;
    public String orderId;
}
