/*
 * Login result. ApiClient.userInfo fills it from a hand-built {token, userInfo} object, and
 * loginByCode fills it straight from the reply.
 */
package com.cloud.api.bean;

/**
 * 登录结果：token 和用户信息；验证码登录时 isNewReg 表示本次新注册
 */
public class LoginInfo {

    private String token;
    private boolean isNewReg;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public boolean isNewReg() {
        return isNewReg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
