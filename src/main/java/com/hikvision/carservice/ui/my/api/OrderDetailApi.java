/*
 * Request to "hpc/parking/order/detail" that carries orderId, parkId, recordId and an int
 * isUseCoupon flag. Callers build one instance with the chained setters. The class only holds the
 * values and returns the path, so nothing here validates the ids or chooses among them.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class OrderDetailApi implements IRequestApi {

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 停车场id
     */
    private String parkId;

    /**
     * 是否使用优惠券，0 不使用 1使用
     */
    private int isUseCoupon;

    /**
     * 记录id
     */
    private String recordId;

    public String getOrderId() {
        return orderId;
    }

    public OrderDetailApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getParkId() {
        return parkId;
    }

    public OrderDetailApi setParkId(String parkId) {
        this.parkId = parkId;
        return this;
    }

    public int getIsUseCoupon() {
        return isUseCoupon;
    }

    /**
     * Any int is accepted. An unset field stays 0, which the field comment gives as the no-coupon
     * value.
     */
    public OrderDetailApi setIsUseCoupon(int isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
        return this;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Returns this; recordId stays null if the caller sets only orderId.
     */
    public OrderDetailApi setRecordId(String recordId) {
        this.recordId = recordId;
        return this;
    }

    @Override
    public String getApi() {
        return "hpc/parking/order/detail";
    }



}
