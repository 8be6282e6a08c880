/*
 * Static plate helpers: one maps a plate colour code to its label, and the other puts the plate
 * dot after the first two characters of a plate number.
 */
package com.hikvision.park.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.hikvision.park.wafangdian.R;

/**
 * 车牌工具：颜色名、车牌板上的号码格式
 */
public class PlateUtils {

    public static String getPlateColorName(Context context, int plateColor) {
        switch (plateColor) {
            case 1:
                return context.getString(R.string.blue_plate);
            case 2:
                return context.getString(R.string.yellow_plate);
            case 5:
                return context.getString(R.string.green_plate);
            // Codes other than 1, 2 and 5 get an empty label.
            default:
                return "";
        }
    }

    /**
     * 省份和发牌机关代号之后加分隔点，如 辽B·12345
     */
    public static String formatPlateNumber(Resources res, String plateNo, int plateType) {
        // Null, or a string of two characters or fewer, comes back unchanged because nothing
        // follows the prefix; plateType does not affect the result.
        if (plateNo == null || plateNo.length() <= 2) {
            return plateNo;
        }
        return plateNo.substring(0, 2) + res.getString(R.string.plate_dot) + plateNo.substring(2);
    }
}
