/*
 * Request description that marks one car as default through ugc/car/default, using the id set with
 * the chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置默认车辆
 */
public final class DefaultCarApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/car/default";
    }

    private String id;
    public String getId() {
        return id;
    }

    public DefaultCarApi setId(String id) {
        this.id = id;
        return this;
    }
}
