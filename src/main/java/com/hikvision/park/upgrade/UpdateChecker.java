/*
 * Returns the checkUpdate Observable for the given branch sign without subscribing; the caller
 * subscribes and handles the result.
 */
package com.hikvision.park.upgrade;

import android.content.Context;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.AppUpdateInfo;

import io.reactivex.Observable;

/**
 * 检查新版本
 */
public class UpdateChecker {

    public static Observable<AppUpdateInfo> check(Context context, String branchSign) {
        return ApiClient.create(context).checkUpdate(branchSign);
    }
}
