/*
 * Request to "ugc/user/find/passwd" that carries a phone number, a verification code and a new
 * password. The three setters can be chained in any order, and each value is held unchanged until
 * the request is built.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改密码
 */
public final class ModifyPswApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/user/find/passwd";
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
     * Holds the string passed to setPassword; it is null until that setter runs.
     */
    private String password;

    public String getPhone() {
        return phone;
    }

    public ModifyPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public ModifyPswApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns this so it can be chained with setPhone and setVerCode.
     */
    public ModifyPswApi setPassword(String password) {
        this.password = password;
        return this;
    }
}
