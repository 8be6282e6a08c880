/*
 * Shows a short toast from either text or a string resource; a null context shows nothing.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    /**
     * @param success 成功的提示还是失败的提示（两者同样显示）
     */
    public static void showShortToast(Context context, String msg, boolean success) {
        if (context != null) {
            // The application context is used, so the toast does not hold on to the caller's
            // context, which may be a closing activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToast(Context context, int resId, boolean success) {
        if (context != null) {
            // The resource is resolved to text first and then shown through the text overload, so
            // both paths display the same way.
            showShortToast(context, context.getString(resId), success);
        }
    }
}
