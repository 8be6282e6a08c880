/*
 * Shared instance that shows short toasts using the application context stored by init, which must
 * run first. A null or empty message shows nothing.
 */
package com.hikvision.carservice.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context mContext;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
