/*
 * EasyHttp request for the home-page pop-up ad, with city as its only parameter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 首页弹窗广告
 */
public final class ShowHomeDialogApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/adpopup/get";
    }

    /**
     * 城市
     */
    private String city;

    public ShowHomeDialogApi setCity(String city) {
        this.city = city;
        return this;
    }
}
