package com.cloud.api;

import android.content.Context;

/**
 * 本地数据缓存，与 ICBCSignView 是同一个
 */
public final class ApiDataCache {

    private ApiDataCache() {
    }

    public static ICBCSignView getInstance(Context context) {
        return ICBCSignView.getInstance(context);
    }
}
