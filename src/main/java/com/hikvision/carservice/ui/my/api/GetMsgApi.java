/*
 * Request description that asks ugc/user/login/verCode for a verification code for the phone set
 * through the chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取验证码
 */
public final class GetMsgApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/user/login/verCode";
    }

    private String phone;
    public String getPhone() {
        return phone;
    }

    public GetMsgApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
