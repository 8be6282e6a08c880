/*
 * EasyHttp request for a password-recovery code; the phone set through the chained setter is its
 * only parameter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 找回密码获取验证码
 */
public final class GetMsgForPswApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/find/verCode";
    }

    /**
     * 手机号
     */
    private String phone;

    public GetMsgForPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
