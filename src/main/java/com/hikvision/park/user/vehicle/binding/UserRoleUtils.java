/*
 * Logs the user out by clearing the token this app keeps.
 */
package com.hikvision.park.user.vehicle.binding;

import com.hikvision.carservice.util.FunUtils;

/**
 * 账号：退出登录（清掉本程序保存的 token）
 */
class UserRoleUtils {

    static void logout() {
        FunUtils.INSTANCE.clearToken();
    }
}
