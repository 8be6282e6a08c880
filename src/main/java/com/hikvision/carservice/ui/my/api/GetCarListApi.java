/*
 * Parameterless EasyHttp request whose path fetches the car list.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 我的车辆列表
 */
public final class GetCarListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/car/list";
    }
}
