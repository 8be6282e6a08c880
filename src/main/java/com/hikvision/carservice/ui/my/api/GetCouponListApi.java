/*
 * Request description for the coupon list at ugc/coupon/list. It is filtered by type and paged
 * with a page size and a lastCode marker.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取优惠券列表
 */
public final class GetCouponListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/coupon/list";
    }
    private String type;
    public String getType() {
        return type;
    }

    public GetCouponListApi setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * An int here, while the history variant uses a String; left unset, it stays 0.
     */
    private int pageSize;
    public int getPageSize() {
        return pageSize;
    }

    public GetCouponListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String lastCode;
    public String getLastCode() {
        return lastCode;
    }

    public GetCouponListApi setLastCode(String lastCode) {
        this.lastCode = lastCode;
        return this;
    }
}
