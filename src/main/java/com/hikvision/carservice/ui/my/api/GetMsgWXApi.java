/*
 * EasyHttp request for a code when a phone is bound to a WeChat login. phone, openid and source
 * are its parameters, and LoginMsgWXApi sends the same three plus the code.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 微信绑定手机获取验证码
 */
public final class GetMsgWXApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/login/wx/verCode";
    }

    /**
     * 手机号
     */
    private String phone;

    /**
     * 微信openid
     */
    private String openid;

    /**
     * 来源
     */
    private String source;

    public GetMsgWXApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public GetMsgWXApi setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    public GetMsgWXApi setSource(String source) {
        this.source = source;
        return this;
    }
}
