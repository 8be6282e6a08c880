/*
 * EasyHttp request for the user's info; it declares no fields, so it sends no parameters of its
 * own.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取用户信息
 */
public final class GetUserInfoWithTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/info";
    }
}
