/*
 * Parameterless EasyHttp request whose path lists the invoice headers.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 发票抬头列表
 */
public final class GetReceiptHeaderListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/invoice/header/list";
    }
}
