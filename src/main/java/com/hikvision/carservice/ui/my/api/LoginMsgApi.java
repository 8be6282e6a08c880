/*
 * Describes a login request to "ugc/user/login" that carries a phone number and a verification
 * code, both set through chained setters before the request is sent.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class LoginMsgApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/user/login";
    }


    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码
     */
    private String verCode;

    public String getPhone() {
        return phone;
    }

    /**
     * Returns this for chaining; an unset phone stays null.
     */
    public LoginMsgApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    /**
     * Same chaining pattern; verCode is stored as given, with no format check.
     */
    public LoginMsgApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }
}
