/*
 * EasyHttp request that deletes one invoice header by the id set through its chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除发票抬头
 */
public final class ReceiptHeaderDeleteApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/invoice/header/delete";
    }

    /**
     * 抬头id
     */
    private String id;

    public ReceiptHeaderDeleteApi setId(String id) {
        this.id = id;
        return this;
    }
}
