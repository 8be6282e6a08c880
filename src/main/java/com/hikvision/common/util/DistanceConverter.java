/*
 * Formats a distance in metres with one of two string resources.
 */
package com.hikvision.common.util;

import android.content.res.Resources;

import com.hikvision.common.R;

/**
 * 距离（米）的显示：不足 1 公里按米，否则按公里保留一位小数
 */
public class DistanceConverter {

    public static String m2km(Resources res, Integer distance) {
        if (distance == null) {
            return "";
        }
        if (distance < 1000) {
            // For example, 999 uses the metre string with 999, while 1500 uses the km string with
            // 1.5f.
            return res.getString(R.string.distance_m, distance);
        }
        return res.getString(R.string.distance_km, distance / 1000f);
    }
}
