/*
 * EasyHttp request that pays several arrears at once from the wallet; arrearsIds is one string
 * such as "11,12" for two arrears.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 多笔欠费钱包支付
 */
public final class MoreOrderPayWalletApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/parking/pay/batchWallet";
    }

    /**
     * 欠费id，逗号分隔
     */
    private String arrearsIds;

    public MoreOrderPayWalletApi setArrearsIds(String arrearsIds) {
        this.arrearsIds = arrearsIds;
        return this;
    }
}
