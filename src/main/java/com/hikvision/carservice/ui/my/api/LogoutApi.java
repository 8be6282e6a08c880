/*
 * Parameterless request to "ugc/user/exit"; only the path is supplied, so nothing needs setting
 * before it is sent.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  退出登录
 */
public final class LogoutApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/user/exit";
    }
}
