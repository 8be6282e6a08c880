/*
 * Request to "ugc/user/verify" that carries phone and verCode strings; it has the same fields as
 * LoginMsgApi but a different path.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class UserVerifyApi implements IRequestApi {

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

    public UserVerifyApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    /**
     * Returns this so setPhone and setVerCode can be chained in either order.
     */
    public UserVerifyApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    @Override
    public String getApi() {
        return "ugc/user/verify";
    }



}
