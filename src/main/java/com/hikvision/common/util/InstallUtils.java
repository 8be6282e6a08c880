/*
 * Opens an APK with the system installer in a new task.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的安装包：交给系统安装程序（7.0 及以上经 FileProvider 给出 content 地址）
 */
public class InstallUtils {

    public static void installApk(Context context, Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, passing a file URI to another app throws, so the path is wrapped
            // in a content URI instead. The authority must match a FileProvider declared by the
            // app, and read permission is granted along with the intent.
            apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apk.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
