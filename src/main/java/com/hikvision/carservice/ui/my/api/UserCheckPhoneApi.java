/*
 * Request to "ugc/user/check" that carries newPhone and verCode strings, filled through chained
 * setters. Its phone field is named newPhone, unlike the phone field in UserVerifyApi.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class UserCheckPhoneApi implements IRequestApi {

    /**
     * 新绑定的手机号
     */
   private String newPhone;

    /**
     * 手机验证码
     */
   private String verCode;

    @Override
    public String getApi() {
        return "ugc/user/check";
    }

    public String getNewPhone() {
        return newPhone;
    }

    /**
     * Returns this; the value is stored as passed and is null until set.
     */
    public UserCheckPhoneApi setNewPhone(String newPhone) {
        this.newPhone = newPhone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public UserCheckPhoneApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }
}
