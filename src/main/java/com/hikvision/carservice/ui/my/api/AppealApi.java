/*
 * Request description for the parking appeal detail at hpc/appeal/detail. It carries parkCode and
 * uniqueId, which the setters fill in one chain since each returns this.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 停车场车辆异常申诉详情
 */
public final class AppealApi implements IRequestApi {
    @Override
    public String getApi() {
        // Relative path with no leading slash.
        return "hpc/appeal/detail";
    }
    private String parkCode;
    public String getParkCode() {
        return parkCode;
    }

    public AppealApi setParkCode(String parkCode) {
        this.parkCode = parkCode;
        return this;
    }

    private String uniqueId;
    public String getUniqueId() {
        return uniqueId;
    }

    public AppealApi setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }
}
