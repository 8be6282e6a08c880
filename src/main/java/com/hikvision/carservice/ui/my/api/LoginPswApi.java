/*
 * Describes a password login request to "ugc/user/login/passwd"; callers fill phone and passwd
 * through chained setters, and the values are stored exactly as passed.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 密码登录
 */
public final class LoginPswApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/user/login/passwd";
    }


    /**
     * 密码
     */
    private String passwd;

    /**
     * 手机号
     */
    private String phone;

    public String getPasswd() {
        return passwd;
    }

    /**
     * Returns this; the password is kept as the plain string it was given.
     */
    public LoginPswApi setPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public LoginPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
