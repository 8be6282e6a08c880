/*
 * Request description for invoice history at hpc/invoice/record. It is paged by a string pageSize
 * plus a lastId marker supplied by the caller.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取历史开发票记录
 */
public final class GetReceiptRecordsApi implements IRequestApi {
    @Override
    public String getApi() {
        return "hpc/invoice/record";
    }

    private String pageSize;
    public String getPageSize() {
        return pageSize;
    }

    public GetReceiptRecordsApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String lastId;
    public String getLastId() {
        return lastId;
    }

    public GetReceiptRecordsApi setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }
}
