/*
 * Computes in init the path of the download folder under the app's external files directory.
 * dirPath stays null until init runs.
 */
package com.hikvision.park.common.constant;

import android.content.Context;

import java.io.File;

/**
 * 本地存储位置
 */
public class AppStorage {

    /**
     * 安装包下载目录（外部文件目录 WafangdianPark/Upgrade/），以 / 结尾
     */
    public static String dirPath;

    public static void init(Context context) {
        File dir = new File(context.getExternalFilesDir("WafangdianPark"), "Upgrade");
        dirPath = dir.getPath() + File.separator;
    }
}
