/*
 * Gson-filled update reply. isNeedUpdate and getIsForce turn the string fields into the checks
 * callers use.
 */
package com.cloud.api.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本信息（asc/sys/get）：有新版本时带下载地址
 */
public class AppUpdateInfo implements Serializable {

    /**
     * Filled from the JSON key "version".
     */
    @SerializedName("version")
    private String versionName;
    private String remark;
    private String downloadUrl;
    /**
     * "1" 强制更新
     */
    private String mandatory;
    private String apkName;
    private String apkMd5;

    /**
     * A null or empty downloadUrl means the build is current.
     */
    public boolean isNeedUpdate() {
        return !TextUtils.isEmpty(downloadUrl);
    }

    /**
     * Only the exact string "1" returns 1; null, "0" or anything else returns 0.
     */
    public int getIsForce() {
        return "1".equals(mandatory) ? 1 : 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkMd5() {
        return apkMd5;
    }
}
