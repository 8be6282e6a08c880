/*
 * Request to "hpc/bag/orderState" that carries one order number string, set through setOrderNo.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  查询月包支付结果
 */
public final class MonthPayStateApi implements IRequestApi {


    private String orderNo;

    @Override
    public String getApi() {
        return "hpc/bag/orderState";
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Returns this for chaining; an unset orderNo remains null.
     */
    public MonthPayStateApi setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
