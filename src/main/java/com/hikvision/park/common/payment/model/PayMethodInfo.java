/*
 * Holds the supported pay methods and the balance that Gson fills from the server reply, writing
 * the private fields directly, since there are no setters.
 */
package com.hikvision.park.common.payment.model;

import java.util.List;

/**
 * 可用的支付方式（1 余额、2 微信、3 支付宝）和余额（分）
 */
public class PayMethodInfo {

    private List<String> supportMethods;
    private int balance;

    public List<String> getSupportMethods() {
        return supportMethods;
    }

    public int getBalance() {
        return balance;
    }
}
