/*
 * Holds the app config and the current user in memory, one instance per application context, and
 * stores the login token and phone number through FunUtils. saveUserInfo and clearUserInfo keep
 * the in-memory user and the stored token in step. The cached config and user live only in fields,
 * so they are gone once the process ends.
 */
package com.cloud.api;

import android.content.Context;

import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;
import com.hikvision.carservice.util.FunUtils;
import com.umeng.message.PushAgent;

/**
 * 本地数据缓存：app 配置、当前登录用户。登录的 token 和手机号存进本程序的登录信息（FunUtils）
 */
public class ApiDataCache {

    private static ApiDataCache instance;
    private final Context context;
    private AppConfigInfo appConfigInfo;
    private UserInfo userInfo;

    private ApiDataCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiDataCache getInstance(Context context) {
        // A caller passing a different application context gets a fresh instance, and the config
        // and user cached so far are dropped.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApiDataCache(context);
        }
        return instance;
    }

    public void saveAppConfig(AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
    }

    public AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }

    /**
     * 推送的设备标识
     */
    public String getDeviceToken() {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    /**
     * loginInfo must carry user info, as the results of login and userInfo do, because the phone
     * number is read from it.
     */
    public void saveUserInfo(LoginInfo loginInfo) {
        userInfo = loginInfo.getUserInfo();
        FunUtils.INSTANCE.saveToken(loginInfo.getToken());
        FunUtils.INSTANCE.savePhoneNum(userInfo.getPhone());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 已绑定车辆时为当前用户，没有车辆时为 null
     */
    public UserInfo getVehicle() {
        // Returns null when no user is logged in as well as when the user has no vehicle.
        return userInfo != null && userInfo.hasVehicle() ? userInfo : null;
    }

    public void clearUserInfo() {
        userInfo = null;
        FunUtils.INSTANCE.clearToken();
    }
}
