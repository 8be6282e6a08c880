/*
 * Describes an upload request that carries a vehicle license image and its plate number. getApi
 * gives the endpoint path, and setLicense fills both fields in one chained call.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * 上传行驶证
 */
public final class UploadFileApi implements IRequestApi {

    @Override
    public String getApi() {
        return "asc/upload/license";
    }

    /**
     * 行驶证图片
     */
    private File license;

    /**
     * 车牌号
     */
    private String plate;

    public UploadFileApi setLicense(File license, String plate) {
        this.license = license;
        this.plate = plate;
        return this;
    }
}
