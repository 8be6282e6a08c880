/*
 * Points EasyHttp requests at the same build-configured server address that Retrofit uses.
 */
package com.hikvision.carservice.http.server;

import com.hikvision.carservice.BuildConfig;
import com.hjq.http.config.IRequestServer;

/**
 * 正式环境
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        return BuildConfig.SERVER_URL;
    }
}
