/*
 * EasyHttp request that pays several arrears at once by WeChat Pay; arrearsIds is one string such
 * as "11,12" for two arrears.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 多笔欠费微信支付
 */
public final class MoreOrderPayWxApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/parking/pay/batchWx";
    }

    /**
     * 欠费id，逗号分隔
     */
    private String arrearsIds;

    public MoreOrderPayWxApi setArrearsIds(String arrearsIds) {
        this.arrearsIds = arrearsIds;
        return this;
    }
}
