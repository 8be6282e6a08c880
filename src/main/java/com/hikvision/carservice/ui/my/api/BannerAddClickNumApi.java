/*
 * EasyHttp request that counts a banner click: getApi supplies the path, and the id and city set
 * through the chained setters are sent as its parameters.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 轮播图点击数
 */
public final class BannerAddClickNumApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/banner/addClickNum";
    }

    /**
     * 轮播图id
     */
    private String id;

    /**
     * 城市
     */
    private String city;

    public BannerAddClickNumApi setId(String id) {
        this.id = id;
        return this;
    }

    public BannerAddClickNumApi setCity(String city) {
        this.city = city;
        return this;
    }
}
