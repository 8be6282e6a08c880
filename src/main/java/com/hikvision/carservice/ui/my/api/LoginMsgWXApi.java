/*
 * EasyHttp request that completes a WeChat login by binding a phone. It sends the phone, openid
 * and source fields that GetMsgWXApi also has, plus verCode. Each value is set through a chained
 * setter that returns this, and any setter not called leaves its field null.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 微信绑定手机登录
 */
public final class LoginMsgWXApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/login/wx/bind";
    }

    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码
     */
    private String verCode;

    /**
     * 微信openid
     */
    private String openid;

    /**
     * 来源
     */
    private String source;

    public LoginMsgWXApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginMsgWXApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    public LoginMsgWXApi setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    public LoginMsgWXApi setSource(String source) {
        this.source = source;
        return this;
    }
}
