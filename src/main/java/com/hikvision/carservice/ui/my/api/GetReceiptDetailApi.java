/*
 * Request description for one invoice's details at hpc/invoice/detail. It carries both an
 * invoiceId and an invoiceNo; nothing here requires either, and each stays null unless set.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取发票详情
 */
public final class GetReceiptDetailApi implements IRequestApi {
    @Override
    public String getApi() {
        return "hpc/invoice/detail";
    }
    private String invoiceId;
    public String getInvoiceId() {
        return invoiceId;
    }

    public GetReceiptDetailApi setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }
    private String invoiceNo;
    public String getInvoiceNo() {
        return invoiceNo;
    }

    public GetReceiptDetailApi setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }
}
