/*
 * Request description for fetching an invoice URL from hpc/invoice/invoiceUrl. It carries billNos,
 * groupIdStr, bizTypes and merchantId. Each is a single string, so several bills or types have to
 * be packed into one string by the caller; no separator is defined here. Each setter returns this
 * for chaining.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取发票url
 */
public final class GetReceipteAddressApi implements IRequestApi {
    @Override
    public String getApi() {
        return "hpc/invoice/invoiceUrl";
    }
    private String billNos;

    public String getBillNos() {
        return billNos;
    }

    public GetReceipteAddressApi setBillNos(String billNos) {
        this.billNos = billNos;
        return this;
    }

    private String groupIdStr;

    public String getGroupIdStr() {
        return groupIdStr;
    }

    public GetReceipteAddressApi setGroupIdStr(String groupIdStr) {
        this.groupIdStr = groupIdStr;
        return this;
    }

    private String bizTypes;

    public String getBizTypes() {
        return bizTypes;
    }

    public GetReceipteAddressApi setBizTypes(String bizTypes) {
        this.bizTypes = bizTypes;
        return this;
    }

    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public GetReceipteAddressApi setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
}
