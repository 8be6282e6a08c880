/*
 * init picks a root directory once: app-specific external storage, or internal storage when
 * getExternalFilesDir returns null. cretFile creates the image and down subfolders under that
 * root, so init must run before it.
 */
package com.hikvision.carservice.util;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录
 */
public class FileUtil {

    private static File rootDir;

    public static void init(Context context) {
        rootDir = context.getExternalFilesDir(null);
        if (rootDir == null) {
            rootDir = context.getFilesDir();
        }
    }

    /**
     * 创建图片和下载目录
     */
    public static void cretFile() {
        new File(rootDir, "image").mkdirs();
        // mkdirs also creates missing parents and returns false when the folder already exists.
        // The result is ignored, so a repeated call just leaves existing folders in place.
        new File(rootDir, "down").mkdirs();
    }
}
