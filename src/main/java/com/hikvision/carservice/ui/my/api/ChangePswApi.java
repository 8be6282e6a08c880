/*
 * Request description for changing the password at ugc/user/changepasswd. It holds the old and new
 * passwords as plain strings set through chained setters.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改密码
 */
public final class ChangePswApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/user/changepasswd";
    }

    /**
     * No check here that either value is non-empty or that the two differ.
     */
    private String oldPassword;
    public String getOldPassword() {
        return oldPassword;
    }

    public ChangePswApi setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    private String newPassword;
    public String getNewPassword() {
        return newPassword;
    }

    public ChangePswApi setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
