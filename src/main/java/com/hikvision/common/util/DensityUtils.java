/*
 * Converts dp to pixels using the display density. The cast truncates, so 1.5dp at density 2.625
 * is 3.9375 and returns 3.
 */
package com.hikvision.common.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class DensityUtils {

    public static int dp2px(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
