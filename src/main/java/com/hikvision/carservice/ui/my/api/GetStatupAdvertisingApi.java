/*
 * EasyHttp request for the launch-screen ad: it sends the same client and position parameters as
 * GetAdvertisingApi, to a different path.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 启动页广告
 */
public final class GetStatupAdvertisingApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/advertising/startUp";
    }

    /**
     * 客户端
     */
    private String client;

    /**
     * 广告位置
     */
    private String position;

    public GetStatupAdvertisingApi setClient(String client) {
        this.client = client;
        return this;
    }

    public GetStatupAdvertisingApi setPosition(String position) {
        this.position = position;
        return this;
    }
}
