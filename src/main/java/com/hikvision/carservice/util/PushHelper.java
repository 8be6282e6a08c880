/*
 * Holds the Umeng app key and channel and passes the same pair to both calls: preInit at startup,
 * and init plus push registration after consent.
 */
package com.hikvision.carservice.util;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * 友盟推送：先预初始化，用户同意隐私协议后再正式初始化
 */
public class PushHelper {

    private static final String APP_KEY = "YOUR_UMENG_APPKEY";
    private static final String CHANNEL = "wafangdian";

    public static void preInit(Application application) {
        UMConfigure.preInit(application, APP_KEY, CHANNEL);
    }

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Registration runs only after the full init above, and with a null callback, so its
        // outcome is not reported here.
        PushAgent.getInstance(context).register(null);
    }
}
