/*
 * Request description for version information at asc/sys/get. It sends the current version string
 * set through the chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取版本
 */
public final class GetVersionApi implements IRequestApi {
    @Override
    public String getApi() {
        return "asc/sys/get";
    }
    private String currVersion;

    public String getCurrVersion() {
        return currVersion;
    }

    public GetVersionApi setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
        return this;
    }
}
