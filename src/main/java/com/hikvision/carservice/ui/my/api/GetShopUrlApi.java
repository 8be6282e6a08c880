/*
 * Parameterless EasyHttp request whose path returns the shop address.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取商城地址
 */
public final class GetShopUrlApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/sys/shopUrl";
    }
}
