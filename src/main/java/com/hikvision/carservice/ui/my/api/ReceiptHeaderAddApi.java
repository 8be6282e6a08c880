/*
 * EasyHttp request that adds an invoice header. It sends name and taxNumber plus address, phone,
 * bank and account, each set through a chained setter that returns this. getApi supplies the path.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 新增发票抬头
 */
public final class ReceiptHeaderAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/invoice/header/add";
    }

    /**
     * 抬头名称
     */
    private String name;

    /**
     * 税号
     */
    private String taxNumber;

    /**
     * 地址、电话、开户行、账号，可为空
     */
    private String address;
    /**
     * Setters that are not called leave these fields null.
     */
    private String phone;
    private String bank;
    private String account;

    public ReceiptHeaderAddApi setName(String name) {
        this.name = name;
        return this;
    }

    public ReceiptHeaderAddApi setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
        return this;
    }

    public ReceiptHeaderAddApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public ReceiptHeaderAddApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ReceiptHeaderAddApi setBank(String bank) {
        this.bank = bank;
        return this;
    }

    public ReceiptHeaderAddApi setAccount(String account) {
        this.account = account;
        return this;
    }
}
