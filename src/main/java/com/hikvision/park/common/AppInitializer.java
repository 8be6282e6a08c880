/*
 * Starts the push helper and tells the map SDK that its privacy notice was shown and accepted, in
 * one static call made after consent.
 */
package com.hikvision.park.common;

import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.hikvision.carservice.util.PushHelper;

/**
 * 用户同意隐私政策后初始化第三方 SDK（推送、地图）
 */
public class AppInitializer {

    public static void init(Context context) {
        PushHelper.init(context);
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
    }
}
