/*
 * Package-private accessor that returns the phone number held by the shared FunUtils instance.
 */
package com.hikvision.park.loginregister.retrieve;

import com.hikvision.carservice.util.FunUtils;

/**
 * 当前登录用户的信息
 */
class UserInfoHolder {

    /**
     * 登录时保存的手机号
     */
    static String getPhone() {
        return FunUtils.INSTANCE.getPhoneNum();
    }
}
