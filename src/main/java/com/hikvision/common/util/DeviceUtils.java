/*
 * Returns device identity values: ANDROID_ID from the secure settings, and the brand and model
 * strings from Build.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
