/*
 * EasyHttp request for an ad list: getApi supplies the path, and the client and position set
 * through the chained setters are sent as parameters, the same fields GetStatupAdvertisingApi
 * uses.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 广告列表
 */
public final class GetAdvertisingApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/advertising/list";
    }

    /**
     * 客户端
     */
    private String client;

    /**
     * 广告位置
     */
    private String position;

    public GetAdvertisingApi setClient(String client) {
        this.client = client;
        return this;
    }

    public GetAdvertisingApi setPosition(String position) {
        this.position = position;
        return this;
    }
}
