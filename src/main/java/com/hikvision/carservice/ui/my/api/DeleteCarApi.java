/*
 * Request description that deletes one car through ugc/car/delete, identified only by the id set
 * with the chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除车辆
 */
public final class DeleteCarApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/car/delete";
    }

    private String id;
    public String getId() {
        return id;
    }

    public DeleteCarApi setId(String id) {
        this.id = id;
        return this;
    }
}
