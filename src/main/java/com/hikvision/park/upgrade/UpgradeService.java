/*
 * Downloads and installs an app update as a started service. start packs the download URL, a
 * versioned file name and the expected MD5 into the intent. onStartCommand installs the local file
 * when it exists with a matching MD5, leaves a pending or running DownloadManager task alone, and
 * otherwise removes any stale task, clears the folder and enqueues a new download whose id is kept
 * in shared preferences under "DOWNLOAD_ID". The service stops itself after each command while the
 * system DownloadManager carries on with the download.
 */
package com.hikvision.park.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cloud.api.bean.AppUpdateInfo;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.FileUtils;
import com.hikvision.common.util.InstallUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.constant.AppStorage;
import com.hikvision.park.wafangdian.R;

import java.io.File;

/**
 * 升级服务。
 * 升级服务在后台下载安装包，安装包已下载时直接安装。
 */
public class UpgradeService extends Service {

    /**
     * Obtained in onCreate, before any command is handled.
     */
    private DownloadManager downloadManager;

    /**
     * 判断安装包是否已下载
     *
     * @param apkName       安装包文件名
     * @param serviceApkMd5 服务器返回的MD5码
     * @return 已下载true
     */
    private boolean isApkDownloaded(String apkName, String serviceApkMd5) {
        String filePath = AppStorage.dirPath + apkName;
        File localApkFile = new File(filePath);
        // A file that exists but hashes differently from the server MD5 counts as not downloaded
        // and leads to a fresh download.
        return localApkFile.exists() && TextUtils.equals(serviceApkMd5, MD5Utils.getMD5(localApkFile));
    }

    /**
     * 判断是否已开启下载任务,等待或下载中
     *
     * @param downloadId 下载id
     * @return 已开启任务
     */
    private boolean isDownloading(long downloadId) {

        // Looks up the task by id; pending or running counts as active, while any other status, a
        // missing row or a query error counts as inactive.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return DownloadManager.STATUS_PENDING == status
                        || DownloadManager.STATUS_RUNNING == status;
            } else {
                return false;
            }
        } catch (Exception e) {
            PLog.e(e);
        } finally {
            // The cursor is closed on every path, including after an early return or exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 开启下载任务
     *
     * @param url     下载安装包的url
     * @param apkName 下载安装包后的文件名
     */
    private void startDownload(String url, String apkName) {
        long downloadId = enqueueDownload(url, apkName);
        // The id is stored so a later start can find and check this task instead of enqueuing a
        // duplicate.
        SPUtils.put(getApplicationContext(), "DOWNLOAD_ID", downloadId);
    }

    /**
     * 确保下载文件夹存在
     */
    private void prepareDownloadDir() {
        // Called once from onCreate so the download folder exists before any command runs.
        File apkDir = new File(AppStorage.dirPath);
        if (apkDir.exists()) {
            String[] files = apkDir.list();
            if (files != null && files.length > 0) {
                apkDir.delete();
            }
        }
        apkDir.mkdir();
    }

    private long enqueueDownload(final String url, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 下载类型 移动数据或Wi-Fi网络时下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(getString(R.string.app_update_format,
                getString(com.hikvision.common.R.string.app_name)));
        request.setDescription(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Saves into the app-specific external files directory under an Upgrade subfolder, using
        // the same file name passed in from start.
        request.setDestinationInExternalFilesDir(this, "WafangdianPark",
                "Upgrade/" + apkName);
        return downloadManager.enqueue(request);
    }

    /**
     * 启动升级服务
     *
     * @param context 应用上下文
     * @param info    app版本信息
     */
    public static void start(Context context, AppUpdateInfo info) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("download_url", info.getDownloadUrl());
        // Example: apk name "park" and version "1.2.0" give "park-1.2.0.apk", so each version gets
        // its own file name.
        intent.putExtra("apk_name", info.getApkName() + "-" + info.getVersionName() + ".apk");
        intent.putExtra("apk_md5", info.getApkMd5());
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // No binding is offered; the service is used only through start.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        prepareDownloadDir();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent is logged and then thrown as a RuntimeException instead of being handled.
        if (intent == null) {
            PLog.e("Upgrade service intent is null");
            throw new RuntimeException("Upgrade service intent is null");
        }
        String url = intent.getStringExtra("download_url");
        String apkName = intent.getStringExtra("apk_name");
        String apkMd5 = intent.getStringExtra("apk_md5");
        if (isApkDownloaded(apkName, apkMd5)) {
            // Installs from a file URI built from the same folder and name used for the MD5 check.
            InstallUtils.installApk(this, Uri.parse("file://" + AppStorage.dirPath + apkName));
        } else {
            // apk包未下载，但可能有任务正在下载
            long downloadId = (long) SPUtils.get(
                    getApplicationContext(), "DOWNLOAD_ID", 0L);
            // 0 is the default when no id was ever stored, meaning no earlier task to check.
            if (0L != downloadId && isDownloading(downloadId)) {
                // 等待或下载中
                PLog.d("Apk is downloading ...");
            } else {
                // 未下载或下载失败，将任务清除，重新下载
                if (0L != downloadId) {
                    // Removing the stale task stops it in DownloadManager before the folder is
                    // cleared.
                    downloadManager.remove(downloadId);
                }
                // 清除下载文件夹，以便重新下载
                FileUtils.deleteAllChildFiles(new File(AppStorage.dirPath));
                // 开启下载任务
                startDownload(url, apkName);
            }
        }
        // Stopping right away is possible because the ongoing download is owned by
        // DownloadManager, not by this service.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }
}
