/*
 * EasyHttp request for a code when the phone number changes; oldPhone and newPhone are both
 * parameters, set through chained setters that each return this.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 更换手机号获取验证码
 */
public final class GetMsgUserChangePhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/user/change/verCode";
    }

    /**
     * 原手机号
     */
    private String oldPhone;

    /**
     * 新手机号
     */
    private String newPhone;

    public GetMsgUserChangePhoneApi setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }

    public GetMsgUserChangePhoneApi setNewPhone(String newPhone) {
        this.newPhone = newPhone;
        return this;
    }
}
