/*
 * Static login-state helper backed by the application context. The user comes from ApiDataCache.
 * saveLogin writes the login into that cache and puts the phone, encrypted password and password
 * type into shared preferences, while logout clears the cached user and the stored password.
 * isPlateBindForced reads the same cached user, so it only reflects a saveLogin that has already
 * run.
 */
package com.hikvision.park.splash;

import android.content.Context;

import com.cloud.api.ApiDataCache;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;
import com.hikvision.carservice.MyApplication;
import com.hikvision.common.util.KeyStoreUtil;
import com.hikvision.common.util.SPUtils;

/**
 * 登录状态：当前用户、保存登录（下次启动自动登录用）、退出
 */
public class LoginManager {

    private static Context context() {
        return MyApplication.getInstances();
    }

    public static UserInfo getCurrentUser() {
        return ApiDataCache.getInstance(context()).getUserInfo();
    }

    /**
     * 保存登录结果，并记下手机号和加密后的密码
     */
    public static void saveLogin(LoginInfo loginInfo, String phone, String password) {
        // The password and type 1 are set on the user object before caching, matching the PWD_TYPE
        // value written below.
        loginInfo.getUserInfo().setPassword(password);
        loginInfo.getUserInfo().setPasswordType(1);
        ApiDataCache.getInstance(context()).saveUserInfo(loginInfo);
        SPUtils.put(context(), "PHONE_NUM", phone);
        SPUtils.put(context(), "LOGIN_PWD", KeyStoreUtil.getInstance().encryptString(password, context()));
        SPUtils.put(context(), "PWD_TYPE", 1);
    }

    /**
     * 退出登录，不再自动登录
     */
    public static void logout() {
        ApiDataCache.getInstance(context()).clearUserInfo();
        // Only LOGIN_PWD is removed; PHONE_NUM and PWD_TYPE stay in preferences.
        SPUtils.remove(context(), "LOGIN_PWD");
    }

    /**
     * 已登录但还没有绑定车辆，须先绑定车牌
     */
    public static boolean isPlateBindForced() {
        UserInfo user = getCurrentUser();
        // With no cached user this returns false, so plate binding is never forced when logged
        // out.
        return user != null && !user.hasVehicle();
    }
}
