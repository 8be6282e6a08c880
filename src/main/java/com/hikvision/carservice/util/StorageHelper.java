/*
 * Returns the app's internal cache directory and its app-specific external files directory. The
 * external directory can be null when shared storage is unavailable, and unlike FileUtil.init, no
 * fallback is applied here.
 */
package com.hikvision.carservice.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class StorageHelper {

    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
