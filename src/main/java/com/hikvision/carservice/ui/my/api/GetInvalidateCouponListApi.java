/*
 * Request description for past coupons at ugc/coupon/history. It has the same type, pageSize and
 * lastCode fields as the current-coupon request, except that pageSize is a String.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取历史优惠券列表
 */
public final class GetInvalidateCouponListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/coupon/history";
    }
    private String type;
    public String getType() {
        return type;
    }

    public GetInvalidateCouponListApi setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Left unset, pageSize stays null here rather than 0 as in GetCouponListApi.
     */
    private String pageSize;
    public String getPageSize() {
        return pageSize;
    }

    public GetInvalidateCouponListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String lastCode;
    public String getLastCode() {
        return lastCode;
    }

    public GetInvalidateCouponListApi setLastCode(String lastCode) {
        this.lastCode = lastCode;
        return this;
    }
}
