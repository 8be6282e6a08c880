/*
 * Holds one shared instance that keeps the application context and resolves color resource ids to
 * ARGB ints through ContextCompat. init must run before getColor, because getColor reads the
 * stored context.
 */
package com.hikvision.carservice.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * 取颜色资源
 */
public class ColorUtil {

    private static final ColorUtil INSTANCE = new ColorUtil();
    private Context mContext;

    public static ColorUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }
}
