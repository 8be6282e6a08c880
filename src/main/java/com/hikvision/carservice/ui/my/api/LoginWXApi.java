/*
 * EasyHttp request for WeChat login, with the authorization code as its only parameter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 微信登录
 */
public final class LoginWXApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/login/wx";
    }

    /**
     * 微信授权码
     */
    private String code;

    public LoginWXApi setCode(String code) {
        this.code = code;
        return this;
    }
}
