/*
 * Keeps one shared instance that stores the application context passed to init.
 */
package com.hikvision.carservice.util;

import android.content.Context;

/**
 * 微信支付结果
 */
public class WXPayResultUti {

    private static final WXPayResultUti INSTANCE = new WXPayResultUti();
    private Context mContext;

    public static WXPayResultUti getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
